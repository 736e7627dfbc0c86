/*
 * Orders community messages oldest first, mirroring the newest-first comparator but with its signs
 * reversed, by comparing each message's creation time as a calendar instant.
 */
package com.solvoto.devel.model.comparator;

import com.solvoto.devel.model.community.CommunityMessageModel;

import java.util.Calendar;
import java.util.Comparator;

public class CommunityOldestMessageDateComparator implements Comparator<CommunityMessageModel> {

    @Override
    public int compare(CommunityMessageModel o1, CommunityMessageModel o2) {
        // Both times are loaded as epoch milliseconds, so millisecond differences decide the
        // order.
        Calendar o1DateCreated = Calendar.getInstance();
        o1DateCreated.setTimeInMillis(o1.getDateCreated());

        Calendar o2DateCreated = Calendar.getInstance();
        o2DateCreated.setTimeInMillis(o2.getDateCreated());

        // An earlier o1 returns -1: with times 1000 and 2000, the 1000 message sorts first, and
        // equal times return 0.
        if (o1DateCreated.before(o2DateCreated)) {
            return -1;
        } else if (o2DateCreated.before(o1DateCreated)) {
            return 1;
        }

        return 0;
    }

}

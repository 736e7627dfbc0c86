/*
 * Hands out notification ids one above the last stored one and saves each, so the sequence
 * continues across restarts; e.g. a stored 7 yields and saves 8.
 */
package com.solvoto.devel.notifications;

import android.content.Context;

import com.solvoto.devel.utils.PersistentUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class GcmNotificationID {

    public static int getID(Context context) {

    	// get the last used id
    	int curr_id = PersistentUtils.getNotificationId(context);
        // increment 1
    	AtomicInteger ai = new AtomicInteger(curr_id);

        int new_id = ai.incrementAndGet();

        PersistentUtils.saveNotificationId(context, new_id);
        return new_id;
    }

}

/*
 * Feeds an expandable list whose groups never expand, so it behaves like a plain typed list. Each
 * group position is mapped by getGroup to a LineItem carrying its view type and, for user rows,
 * the user; getGroupType and getGroupView both go through that mapping. The header's buttons and
 * container tap are forwarded to the listener, which is read at click time, so setListener may
 * come after rows are bound. The segment, user list and hasMore flag are fixed per instance.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solvoto.devel.R;
import com.solvoto.devel.model.segment.UserSegmentModel;
import com.solvoto.devel.model.segment.UserSemiAnonymousSummaryModel;

import java.util.List;

/**
 * Shows a segment as flat groups without children: a header with the title and edit and delete
 * buttons, one group per user (view type 1), and a loading group while more users exist. Without a
 * segment there is nothing to show.
 */
public class SegmentDetailsListAdapter extends BaseExpandableListAdapter {

    //@formatter:off
    private static final int VIEW_TYPE_HEADER   = 0;
    /**
     * Types must stay in the range 0 to getGroupTypeCount() - 1, because the list uses them to
     * pick recycled views.
     */
    private static final int VIEW_TYPE_USER     = 1;
    private static final int VIEW_TYPE_LOADING  = 2;
    //@formatter:on

    private Context context;
    private UserSegmentModel segment;
    private List<UserSemiAnonymousSummaryModel> users;
    /**
     * When true, one extra loading group follows the last user.
     */
    private boolean hasMore;
    private SegmentDetailsListener listener;

    /**
     * The users list must be non-null whenever segment is non-null, since getGroupCount and
     * getGroup read its size.
     */
    public SegmentDetailsListAdapter(Context context, UserSegmentModel segment, List<UserSemiAnonymousSummaryModel> users, boolean hasMore) {
        this.context = context;
        this.segment = segment;
        this.users = users;
        this.hasMore = hasMore;
    }

    @Override
    public int getGroupCount() {
        if (segment == null) {
            return 0;
        }
        // Header, users, then optional loading row. For example, 3 users with hasMore gives 1 + 3
        // + 1 = 5 groups: 0 header, 1–3 users, 4 loading.
        return 1 + users.size() + (hasMore ? 1 : 0);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public LineItem getGroup(int groupPosition) {
        // Builds a new LineItem on every call. Position p in 1..users.size() maps to users.get(p -
        // 1), and anything past the users is the loading row.
        if (groupPosition == 0) {
            return new LineItem(VIEW_TYPE_HEADER, null);
        } else if (groupPosition <= users.size()) {
            return new LineItem(VIEW_TYPE_USER, users.get(groupPosition - 1));
        }
        return new LineItem(VIEW_TYPE_LOADING, null);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is consistent with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupTypeCount() {
        // Matches the three VIEW_TYPE constants, which are 0, 1 and 2.
        return 3;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Lets the list hand getGroupView a convertView of the same type, so each branch there
        // only inflates when convertView is null.
        return getGroup(groupPosition).viewType;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LineItem item = getGroup(groupPosition);
        LayoutInflater inflater = LayoutInflater.from(context);

        // Header listeners are reattached on every bind, so they always act on this adapter's
        // segment and on the current groupPosition even when the view is recycled.
        if (VIEW_TYPE_HEADER == item.viewType) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.segment_details_header, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.title)).setText(segment.getTitle());
            convertView.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEditSegment(segment);
                    }
                }
            });
            convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteSegment(segment);
                    }
                }
            });
            convertView.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGroupClicked(groupPosition);
                    }
                }
            });
        } else if (VIEW_TYPE_USER == item.viewType) {
            // The user row shows first and last name joined by a space.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.simple_centered_list_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.name)).setText(item.user.getFirstName() + " " + item.user.getLastName());
        } else if (convertView == null) {
            convertView = inflater.inflate(R.layout.recycler_view_pagination_footer_item, parent, false);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * The users shown, in order. The screen pages more users by building a new adapter on a
     * longer list.
     */
    public List<UserSemiAnonymousSummaryModel> getUserList() {
        return users;
    }

    public void setListener(SegmentDetailsListener listener) {
        this.listener = listener;
    }

    /**
     * One entry per group. user is null except for user rows.
     */
    public static class LineItem {
        public int viewType;
        private UserSemiAnonymousSummaryModel user;

        LineItem(int viewType, UserSemiAnonymousSummaryModel user) {
            this.viewType = viewType;
            this.user = user;
        }
    }

    /**
     * Receives the header's edit and delete taps with the segment, and a container tap with the
     * group position, which is always 0 for the header.
     */
    public interface SegmentDetailsListener {
        void onEditSegment(UserSegmentModel segment);

        void onDeleteSegment(UserSegmentModel segment);

        void onGroupClicked(int groupPosition);
    }
}

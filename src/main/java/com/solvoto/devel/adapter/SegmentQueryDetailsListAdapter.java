/*
 * Presents a saved query as an expandable list whose groups never expand. getGroup maps a position
 * to a LineItem holding either the header type or one criterion. getGroupType and getGroupView
 * both rely on that mapping. Header taps go to the listener, which is read at click time. The
 * query is fixed for the adapter's lifetime.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solvoto.devel.R;
import com.solvoto.devel.model.segment.UserQueryCriterionModel;
import com.solvoto.devel.model.segment.UserQueryModel;

/**
 * Shows a query as flat groups without children: a header with the title and edit and delete
 * buttons, then one group per criterion (view type 1) with its category and example. Without a
 * query there is nothing to show.
 */
public class SegmentQueryDetailsListAdapter extends BaseExpandableListAdapter {

    private static final int VIEW_TYPE_HEADER = 0;
    /**
     * Only two types exist, matching getGroupTypeCount; any position after 0 is a criterion.
     */
    private static final int VIEW_TYPE_CRITERION = 1;

    private Context context;
    private UserQueryModel query;
    private SegmentDetailsListener listener;

    public SegmentQueryDetailsListAdapter(Context context, UserQueryModel query) {
        this.context = context;
        this.query = query;
    }

    @Override
    public int getGroupCount() {
        if (query == null) {
            return 0;
        }
        // Null criteria count as none, leaving just the header. For example, a query with 2
        // criteria yields 3 groups: 0 header, 1 and 2 criteria.
        return 1 + (query.getCriteria() != null ? query.getCriteria().size() : 0);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public LineItem getGroup(int groupPosition) {
        if (groupPosition == 0) {
            return new LineItem(VIEW_TYPE_HEADER, null);
        }
        // Position p maps to criterion p - 1. The list calls this only for positions below
        // getGroupCount, and that count only exceeds 1 when criteria is non-null.
        return new LineItem(VIEW_TYPE_CRITERION, query.getCriteria().get(groupPosition - 1));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, consistent with hasStableIds returning false.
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
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Keeps recycled views of the two layouts apart, so convertView always has the layout the
        // branch expects.
        return getGroup(groupPosition).viewType;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LineItem item = getGroup(groupPosition);
        LayoutInflater inflater = LayoutInflater.from(context);

        if (VIEW_TYPE_HEADER == item.viewType) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.segment_details_header, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.title)).setText(query.getTitle());
            // Reattached on every bind so the callbacks always use this adapter's query and the
            // current groupPosition.
            convertView.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEditQuery(query);
                    }
                }
            });
            convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteQuery(query);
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
        } else {
            if (convertView == null) {
                // Hiding the remove button only when inflating is enough, because criterion rows
                // only ever come from this inflation.
                convertView = inflater.inflate(R.layout.segment_criteria_list_item, parent, false);
                // Criteria of a saved query are not removed here.
                convertView.findViewById(R.id.segment_remove).setVisibility(View.GONE);
            }
            // Each criterion must have a non-null category.
            ((TextView) convertView.findViewById(R.id.segment_category)).setText(item.criterion.getCategory().getTitle());
            ((TextView) convertView.findViewById(R.id.segment_example)).setText(item.criterion.generateExample());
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

    public void setListener(SegmentDetailsListener listener) {
        this.listener = listener;
    }

    /**
     * One entry per group. criterion is null for the header.
     */
    public static class LineItem {
        public int viewType;
        private UserQueryCriterionModel criterion;

        LineItem(int viewType, UserQueryCriterionModel criterion) {
            this.viewType = viewType;
            this.criterion = criterion;
        }
    }

    /**
     * Receives the header's edit and delete actions with the query, and a container tap with the
     * group position.
     */
    public interface SegmentDetailsListener {
        void onEditQuery(UserQueryModel query);

        void onDeleteQuery(UserQueryModel query);

        void onGroupClicked(int groupPosition);
    }
}

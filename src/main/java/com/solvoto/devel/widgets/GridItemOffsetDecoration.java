package com.solvoto.devel.widgets;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps around the cells of a grid that lists folders, then files, each group under a
 * full-width row. Cells get the gap on every side; full-width rows get none. The counts tell
 * which cells end their group, so that the last row of each group gets a gap below it.
 */
public class GridItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private int folderCount;
    private int fileCount;
    private final int spacing;

    public GridItemOffsetDecoration(GridLayoutManager.SpanSizeLookup spanSizeLookup, int folderCount, int fileCount, int spacing) {
        this.spanSizeLookup = spanSizeLookup;
        this.folderCount = folderCount;
        this.fileCount = fileCount;
        this.spacing = spacing;
    }

    public void updateCounts(int folderCount, int fileCount) {
        this.folderCount = folderCount;
        this.fileCount = fileCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        if (spanSizeLookup.getSpanSize(position) >= spanCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        int column = spanSizeLookup.getSpanIndex(position, spanCount);
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        outRect.top = spacing;

        // The cell's place in its group, and whether the group is the first one (the folders).
        int groupStart = position;
        while (groupStart > 0 && spanSizeLookup.getSpanSize(groupStart - 1) < spanCount) {
            groupStart--;
        }
        boolean firstGroup = true;
        for (int p = groupStart - 1; p >= 0 && firstGroup; p--) {
            firstGroup = spanSizeLookup.getSpanSize(p) >= spanCount;
        }
        int groupSize = firstGroup && folderCount > 0 ? folderCount : fileCount;
        int lastRowStart = (Math.max(groupSize, 1) - 1) / spanCount * spanCount;
        outRect.bottom = position - groupStart >= lastRowStart ? spacing : 0;
    }
}

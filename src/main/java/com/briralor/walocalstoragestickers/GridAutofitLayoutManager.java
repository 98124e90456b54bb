/*
 * Sets the grid's column count from the padded view size divided by a fixed column width,
 * recomputing it during layout only when the width or the available size changes.
 */
package com.briralor.walocalstoragestickers;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridAutofitLayoutManager extends GridLayoutManager {
    private int columnWidth;
    private int lastWidth;
    private int lastHeight;
    private boolean needsSpanUpdate = true;

    public GridAutofitLayoutManager(Context context, int columnWidth) {
        // One span is a placeholder until the first layout with a positive size.
        super(context, 1);
        setColumnWidth(columnWidth);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int viewWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        final int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // recompute the span count when the column width or the available space changed
        if (columnWidth > 0 && viewWidth > 0 && viewHeight > 0 && (
                needsSpanUpdate || lastWidth != viewWidth || lastHeight != viewHeight
        )) {
            // With a vertical orientation, 1080 px of usable width and a width of 300 gives 3
            // spans. The max keeps one span when the space is smaller than a column.
            setSpanCount(Math.max(1, getOrientation() == VERTICAL ? (viewWidth / columnWidth) : (viewHeight / columnWidth)));
            needsSpanUpdate = false;
        }
        lastWidth = viewWidth;
        lastHeight = viewHeight;
        super.onLayoutChildren(recycler, state);
    }

    public void setColumnWidth(int newColumnWidth) {
        // Non-positive or unchanged widths are ignored and do not force a recompute.
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth;
            needsSpanUpdate = true;
        }
    }
}

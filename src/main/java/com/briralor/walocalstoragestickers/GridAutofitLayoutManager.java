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
        super(context, 1);
        setColumnWidth(columnWidth);
    }

    @Override
    public void b1(RecyclerView.u_2 recycler, RecyclerView.z_2 state) {
        final int viewWidth = s0() - j0() - i0();
        final int viewHeight = b0() - k0() - h0();
        // recompute the span count when the column width or the available space changed
        if (columnWidth > 0 && viewWidth > 0 && viewHeight > 0 && (
                needsSpanUpdate || lastWidth != viewWidth || lastHeight != viewHeight
        )) {
            // Span count is available length divided by column width, at least 1. For example,
            // 1000 / 300 gives 3, and 200 / 300 gives 1.
            h3(Math.max(1, t2() == VERTICAL ? (viewWidth / columnWidth) : (viewHeight / columnWidth)));
            needsSpanUpdate = false;
        }
        // Sizes are recorded even when skipped, so an unchanged size does not trigger another
        // recompute.
        lastWidth = viewWidth;
        lastHeight = viewHeight;
        super.b1(recycler, state);
    }

    public void setColumnWidth(int newColumnWidth) {
        // Zero, negative or unchanged widths are ignored, so the span count keeps its last value.
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth;
            needsSpanUpdate = true;
        }
    }
}

/*
 * Grid layout manager that chooses its span count from the space available along its orientation,
 * divided by a fixed 96dp column width. The count is recomputed during layout only when the width
 * has changed or a recalculation is pending. For example, a 1080px-wide vertical list with no
 * padding at density 3 has 288px columns, which gives 3 spans.
 */
package com.renvora.surfvpn;

import android.content.Context;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridAutoFitLayoutManager extends GridLayoutManager {
    private int columnWidth;
    private boolean needsRecalc = true;
    private int lastWidth;
    private boolean sizeChanged = true;

    GridAutoFitLayoutManager(Context context) {
        super(context, 1);
        // Column width of 96dp
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96.0f, context.getResources().getDisplayMetrics());
        // columnWidth starts at 0, so any positive result is stored and marks a recalculation.
        if (width > 0 && width != this.columnWidth) {
            this.columnWidth = width;
            this.needsRecalc = true;
        }
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        int height = getHeight();
        if (width != this.lastWidth) {
            this.sizeChanged = true;
            this.lastWidth = width;
        }
        // sizeChanged starts true, so the first layout always sets a span count. If the size is
        // still 0, max(1, …) gives one column.
        if ((this.needsRecalc && this.columnWidth > 0 && this.lastWidth > 0 && height > 0) || this.sizeChanged) {
            // Span count is the available space divided by the column width, at least 1
            setSpanCount(Math.max(1, (getOrientation() == VERTICAL ? (width - getPaddingRight()) - getPaddingLeft() : (height - getPaddingTop()) - getPaddingBottom()) / this.columnWidth));
            this.sizeChanged = false;
            this.needsRecalc = false;
        }
        // The span count is set before the base layout runs, so children are placed in the new
        // column count.
        super.onLayoutChildren(recycler, state);
    }
}

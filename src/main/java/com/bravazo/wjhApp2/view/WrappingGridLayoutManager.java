package com.bravazo.wjhApp2.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * GridLayoutManager for a vertical grid whose height is not fixed by its parent (for example
 * inside a ScrollView): it measures every item and makes the RecyclerView as tall as all its rows
 * (capped by an AT_MOST limit). With an exact height it measures like a GridLayoutManager.
 */
public class WrappingGridLayoutManager extends GridLayoutManager {

    private final Rect mInsets = new Rect();

    public WrappingGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Measuring is done here in onMeasure rather than by the RecyclerView's auto-measure pass.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        if (getOrientation() != VERTICAL || heightMode == View.MeasureSpec.EXACTLY
                || widthMode == View.MeasureSpec.UNSPECIFIED) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        int spanCount = getSpanCount();
        int spanWidth = (width - getPaddingLeft() - getPaddingRight()) / spanCount;
        SpanSizeLookup lookup = getSpanSizeLookup();

        int height = getPaddingTop() + getPaddingBottom();
        int row = -1;
        int rowHeight = 0;
        int itemCount = state.getItemCount();
        for (int position = 0; position < itemCount; position++) {
            int group = lookup.getSpanGroupIndex(position, spanCount);
            if (group != row) {
                height += rowHeight;
                rowHeight = 0;
                row = group;
            }
            int itemHeight = measureItemHeight(recycler, position, spanWidth * lookup.getSpanSize(position));
            rowHeight = Math.max(rowHeight, itemHeight);
        }
        height += rowHeight;

        if (heightMode == View.MeasureSpec.AT_MOST) {
            height = Math.min(height, View.MeasureSpec.getSize(heightSpec));
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Measures one item at the width of its spans, as the grid lays it out, and returns its height
     * with margins and decoration insets.
     */
    private int measureItemHeight(RecyclerView.Recycler recycler, int position, int cellWidth) {
        View child = recycler.getViewForPosition(position);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        calculateItemDecorationsForChild(child, mInsets);
        int horizontal = mInsets.left + mInsets.right + lp.leftMargin + lp.rightMargin;
        int vertical = mInsets.top + mInsets.bottom + lp.topMargin + lp.bottomMargin;
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth - horizontal),
                View.MeasureSpec.EXACTLY);
        int childHeightSpec = getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, vertical, lp.height, true);
        child.measure(childWidthSpec, childHeightSpec);
        int height = child.getMeasuredHeight() + vertical;
        recycler.recycleView(child);
        return height;
    }
}

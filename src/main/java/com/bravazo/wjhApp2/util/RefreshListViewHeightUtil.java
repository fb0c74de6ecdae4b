/*
 * Sets a GridView's layout height to the full height of its content, so a grid inside a scrolling
 * parent shows every row. Both public methods build a width MeasureSpec and pass it to setHeight.
 * setHeight measures each adapter view row by row and writes the total into the grid's layout
 * params. The singleton holds no state.
 */
package com.bravazo.wjhApp2.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 放在 ScrollView 中的 GridView 不会自己撑开，按内容算出高度后设置给它
 */
public class RefreshListViewHeightUtil {

    /**
     * Instances come only from getInstance; the JVM initialises the holder class once, on the
     * first getInstance call, and creates the instance then.
     */
    private RefreshListViewHeightUtil() {
    }

    private static class RefreshListViewHeightUtilHolder {
        private final static RefreshListViewHeightUtil instance = new RefreshListViewHeightUtil();
    }

    public static RefreshListViewHeightUtil getInstance() {
        return RefreshListViewHeightUtilHolder.instance;
    }

    /**
     * 按 GridView 当前的列宽量出每一项的高度。GridView 布局完成后列宽才有值，
     * 所以在数据变化后延迟调用；列宽还没有时按每一项自身的宽度量
     */
    public void setGridViewHeight(GridView gridView) {
        int columnWidth = gridView.getColumnWidth();
        // For example, a column width of 200 px gives EXACTLY 200, so items with wrapping text are
        // measured as tall as they will be drawn; a width of 0 before layout falls back to
        // UNSPECIFIED.
        int widthSpec = columnWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        setHeight(gridView, widthSpec);
    }

    /**
     * 按每一项自身（布局中固定）的尺寸量出高度，不依赖 GridView 是否已经布局，数据变化后可立即调用
     */
    public void setGridViewHeightFix(GridView gridView) {
        setHeight(gridView, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * 高度 = 每行最高一项之和 + 行间距 + 上下内边距。列数在 GridView 第一次布局前未知，此时按一列算
     */
    private void setHeight(GridView gridView, int widthSpec) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int columns = gridView.getNumColumns();
        // A value of 0 or below means the column count is not known yet, so each item is measured
        // as its own row.
        if (columns <= 0) {
            columns = 1;
        }
        int count = adapter.getCount();
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        int rows = 0;
        // With 5 items and 2 columns, i takes 0, 2 and 4, and the last row holds only item 4; rows
        // ends at 3, so vertical spacing is added twice.
        for (int i = 0; i < count; i += columns) {
            int rowHeight = 0;
            for (int j = i; j < i + columns && j < count; j++) {
                // A null convertView makes the adapter return a new view instead of reusing one.
                View item = adapter.getView(j, null, gridView);
                item.measure(widthSpec, heightSpec);
                rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
            }
            totalHeight += rowHeight;
            rows++;
        }
        // An empty adapter leaves rows at 0, so the height is just the top and bottom padding.
        if (rows > 1) {
            totalHeight += gridView.getVerticalSpacing() * (rows - 1);
        }
        totalHeight += gridView.getPaddingTop() + gridView.getPaddingBottom();

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }
}

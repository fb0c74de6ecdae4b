package com.bravazo.wjhApp2.browse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bravazo.wjhApp2.Phone;

import org.robolectric.shadows.ShadowToast;

/** What a user sees and taps in the browse screens' lists. */
final class Ui {
    private Ui() {
    }

    /** The row at the position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Phone.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 3000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + count(list));
        }
        return holder.itemView;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Waits until the list has shown at least n rows. */
    static RecyclerView rows(RecyclerView list, int n) {
        Phone.waitUntil(() -> count(list) >= n, 8000);
        return list;
    }

    /** Every text shown in the view and its children, joined by "|". */
    static String text(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** The texts of all rows of the list, one entry per row. */
    static String rowsText(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count(list); i++) {
            sb.append(text(row(list, i))).append('\n');
        }
        return sb.toString();
    }

    /** The latest toast's text, its own or its custom view's. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() != null ? text(toast.getView()) : ShadowToast.getTextOfLatestToast();
    }
}

package com.bravazo.wjhApp2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (not a test: its name keeps it out of the suite). Starts the stand-in
 * server, launches the manifest's launcher as a phone does (permissions granted), opens each screen
 * the app starts until one stays, then prints what that screen shows: its visible texts ("*" marks
 * a selected one), and a line per item for each list.
 * <pre>mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StandIn.start();
        System.out.println("stand-in server: " + System.getProperty("wjh.host"));
        Activity screen = Phone.launch();
        System.out.println("launcher: " + screen.getClass().getName());
        Intent next;
        while ((next = Phone.waitForStart(screen, 8000)) != null) {
            ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            if (target == null) {
                System.out.println("the app asks for a screen no app here has: " + next);
                break;
            }
            try {
                screen = Phone.open(Class.forName(target.activityInfo.name).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            System.out.println("the app opens: " + screen.getClass().getName());
        }
        System.out.println("==== " + screen.getClass().getSimpleName() + " shows ====");
        print(screen.getWindow().getDecorView());
        System.out.println("====");
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            printList((RecyclerView) view);
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // A view scrolled or slid out of sight (the pull-to-refresh header) is not shown.
            if (text.length() > 0 && view.getGlobalVisibleRect(new Rect())) {
                System.out.println((view.isSelected() ? "* " : "  ") + text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** One line per item: the item's kind, its texts and how many pictures it shows. */
    @SuppressWarnings("unchecked")
    private static void printList(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        System.out.println("  list of " + adapter.getItemCount() + ":");
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // An item on screen is read as laid out; one off screen is bound into a new holder.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
            }
            List<String> texts = new ArrayList<>();
            int pictures = collect(holder.itemView, texts);
            System.out.println("    " + (i + 1) + ". " + holder.getClass().getSimpleName() + ": " + String.join(" | ", texts)
                    + (pictures > 0 ? (texts.isEmpty() ? "" : " | ") + pictures + " picture(s)" : ""));
        }
    }

    private static int collect(View view, List<String> texts) {
        // A laid-out item counts what is in sight (a banner shows one page); a new holder counts all.
        if (view.getVisibility() != View.VISIBLE || view.isAttachedToWindow() && !view.getGlobalVisibleRect(new Rect())) {
            return 0;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        int pictures = view instanceof ImageView ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pictures += collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return pictures;
    }
}

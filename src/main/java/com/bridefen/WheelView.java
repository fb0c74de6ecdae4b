package com.bridefen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Picker wheel of strings. The selected item sits in the middle between two lines; the user drags
 * or flings the wheel, or taps an item to bring it to the middle. Whenever the wheel comes to
 * rest, the listener gets the index (in the order of the list given to setItems) and the text of
 * the middle item.
 * <p>
 * totalScrollY is the scroll in px from initPosition: the middle item is
 * initPosition + totalScrollY / itemHeightOuter, rounded. A fling runs as an InertiaTimerTask,
 * every 10 ms on a worker thread, which changes totalScrollY and sends MSG_INVALIDATE, and
 * MSG_SETTLE once it stops.
 */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int position, String item);
    }

    static final int MSG_INVALIDATE = 1000;
    static final int MSG_SETTLE = 2000;
    static final int MSG_SELECTED = 3000;

    /** Rows shown when the height is not fixed by the layout. */
    private static final int VISIBLE_ITEMS = 7;
    /** Row height as a multiple of the text size. */
    private static final float LINE_SPACING = 2.0f;
    private static final long TICK_MS = 10;

    List<String> items = new ArrayList<>();
    int initPosition = 0;
    volatile int totalScrollY = 0;
    /** Read by InertiaTimerTask; this wheel never loops. */
    boolean isLoop = false;
    float itemHeightOuter;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INVALIDATE:
                    invalidate();
                    break;
                case MSG_SETTLE:
                    smoothScrollTo(Math.round(getSelectedRow() * itemHeightOuter));
                    break;
                case MSG_SELECTED:
                    invalidate();
                    onItemSelected();
                    break;
            }
        }
    };

    private OnItemSelectedListener onItemSelectedListener;

    private final TextPaint paintOuter = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint paintCenter = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    private ScheduledExecutorService executor;
    private ScheduledFuture<?> future;
    TimerTask scheduledTask;
    private float previousY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        paintOuter.setTextSize(textSize);
        paintOuter.setColor(0xFFAFAFAF);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setTextSize(textSize);
        paintCenter.setColor(0xFF313131);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintLine.setColor(0xFFD5D5D5);
        paintLine.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));

        itemHeightOuter = textSize * LINE_SPACING;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scrollBy(velocityY);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tapped row, counted from the middle one, is brought to the middle.
                int rows = Math.round((e.getY() - getHeight() / 2f) / itemHeightOuter);
                smoothScrollTo(Math.round(clampRow(getSelectedRow() + rows) * itemHeightOuter));
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Shows the items (none when null) with the item at initPosition in the middle.
     */
    public void setItems(List<String> items, int initPosition) {
        cancelFuture();
        this.items = items == null ? new ArrayList<String>() : items;
        this.initPosition = Math.max(0, Math.min(initPosition, Math.max(0, this.items.size() - 1)));
        totalScrollY = 0;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    /**
     * Row of the middle item relative to initPosition, within the items.
     */
    private int getSelectedRow() {
        return clampRow(Math.round(totalScrollY / itemHeightOuter));
    }

    private int clampRow(int row) {
        return Math.max(-initPosition, Math.min(row, items.size() - 1 - initPosition));
    }

    private void onItemSelected() {
        if (onItemSelectedListener != null && !items.isEmpty()) {
            int index = initPosition + getSelectedRow();
            onItemSelectedListener.onItemSelected(index, items.get(index));
        }
    }

    private void scrollBy(float velocityY) {
        schedule(new InertiaTimerTask(this, velocityY));
    }

    private void smoothScrollTo(int target) {
        schedule(new SmoothScrollTimerTask(target));
    }

    private synchronized void schedule(TimerTask task) {
        cancelFuture();
        scheduledTask = task;
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        future = executor.scheduleWithFixedDelay(task, 0, TICK_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Moves a tenth of the remaining distance (at least 1 px) per tick, then reports the item.
     */
    private class SmoothScrollTimerTask extends TimerTask {
        private final int target;

        SmoothScrollTimerTask(int target) {
            this.target = target;
        }

        @Override
        public void run() {
            int remaining = target - totalScrollY;
            if (Math.abs(remaining) <= 1) {
                synchronized (WheelView.this) {
                    if (scheduledTask != this) {
                        return;
                    }
                    totalScrollY = target;
                    cancelFuture();
                }
                handler.sendEmptyMessage(MSG_SELECTED);
                return;
            }
            int step = (int) (remaining * 0.1f);
            if (step == 0) {
                step = remaining > 0 ? 1 : -1;
            }
            totalScrollY = totalScrollY + step;
            handler.sendEmptyMessage(MSG_INVALIDATE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String item : items) {
            textWidth = Math.max(textWidth, paintCenter.measureText(item == null ? "" : item));
        }
        int width = resolveSize((int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        int height = resolveSize((int) Math.ceil(itemHeightOuter * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeightOuter;
        float centerY = getHeight() / 2f;
        int width = getWidth();

        // The two lines around the middle row.
        canvas.drawLine(0, centerY - itemHeight / 2, width, centerY - itemHeight / 2, paintLine);
        canvas.drawLine(0, centerY + itemHeight / 2, width, centerY + itemHeight / 2, paintLine);
        if (items.isEmpty()) {
            return;
        }

        float rows = totalScrollY / itemHeight;
        int baseRow = (int) Math.floor(rows);
        float offset = (rows - baseRow) * itemHeight;
        int half = (int) Math.ceil(centerY / itemHeight) + 1;
        float textWidth = width - getPaddingLeft() - getPaddingRight();
        float textX = getPaddingLeft() + textWidth / 2f;
        for (int i = -half; i <= half; i++) {
            int index = initPosition + baseRow + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float itemCenter = centerY + i * itemHeight - offset;
            TextPaint paint = Math.abs(itemCenter - centerY) < itemHeight / 2 ? paintCenter : paintOuter;
            String item = items.get(index) == null ? "" : items.get(index);
            CharSequence text = TextUtils.ellipsize(item, paint, textWidth, TextUtils.TruncateAt.END);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = itemCenter - (fm.ascent + fm.descent) / 2;
            canvas.drawText(text, 0, text.length(), textX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                previousY = event.getRawY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Whole pixels are scrolled; the remaining fraction is kept in previousY.
                int dy = (int) (previousY - event.getRawY());
                previousY -= dy;
                int scrollY = totalScrollY + dy;
                int top = (int) (-initPosition * itemHeightOuter);
                int bottom = (int) ((items.size() - 1 - initPosition) * itemHeightOuter);
                scrollY = Math.max(top, Math.min(scrollY, bottom));
                totalScrollY = scrollY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A fling or a tap has started its own scroll; otherwise settle on the nearest item.
                if (!handled) {
                    handler.sendEmptyMessage(MSG_SETTLE);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFuture();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        super.onDetachedFromWindow();
    }
}

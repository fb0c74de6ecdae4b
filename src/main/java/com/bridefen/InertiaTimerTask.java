/*
 * Drives the fling of a WheelView as a repeating timer tick that scrolls by the current velocity
 * and slows it by 20 each run. Each tick moves totalScrollY and asks the wheel's handler to
 * redraw. Once the speed reaches 20 or less, the task cancels itself and asks the wheel to settle.
 */
package com.bridefen;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {
    // Integer.MAX_VALUE marks the velocity as not yet initialised
    float currentVelocity = Integer.MAX_VALUE;
    final float velocityY;
    final WheelView wheelView;

    InertiaTimerTask(WheelView wheelView, float velocityY) {
        super();
        this.wheelView = wheelView;
        this.velocityY = velocityY;
    }

    @Override
    public final void run() {
        // On the first run the starting velocity is capped at ±2000, so fast flings all start at
        // the same speed.
        if (currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocityY) > 2000F) {
                if (velocityY > 0.0F) {
                    currentVelocity = 2000F;

                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = velocityY;
            }
        }
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            synchronized (wheelView) {
                // The check runs under the wheel's lock, so a task that is no longer the wheel's
                // scheduled one stops without cancelling its replacement.
                if (wheelView.scheduledTask != this) {
                    return;
                }
                wheelView.cancelFuture();
            }
            wheelView.handler.sendEmptyMessage(WheelView.MSG_SETTLE);
            return;
        }
        // Velocity is scaled to a pixel step per tick; for example, 2000 gives a 20 px scroll.
        int i = (int) ((currentVelocity * 10F) / 1000F);
        wheelView.totalScrollY = wheelView.totalScrollY - i;
        if (!wheelView.isLoop) {
            float itemHeight = wheelView.itemHeightOuter;
            int top = (int) ((-wheelView.initPosition) * itemHeight);
            int bottom = (int) ((wheelView.items.size() - 1 - wheelView.initPosition) * itemHeight);
            // Outside loop mode, hitting either end clamps the scroll and sets the velocity to
            // ±40. After the decrease below it becomes ±20, so the next run settles.
            if (wheelView.totalScrollY <= top) {
                currentVelocity = 40F;
                wheelView.totalScrollY = top;
            } else if (wheelView.totalScrollY >= bottom) {
                wheelView.totalScrollY = bottom;
                currentVelocity = -40F;
            }
        }
        if (currentVelocity < 0.0F)
            currentVelocity = currentVelocity + 20F;
        else
            currentVelocity = currentVelocity - 20F;
        wheelView.handler.sendEmptyMessage(WheelView.MSG_INVALIDATE);
    }

}

/*
 * Shows a dialog with an animated progress image. create inflates the layout and loads the
 * animation. show starts the animation and opens the dialog when the activity is in the
 * foreground, and dismiss or delayDismiss close it. create must come before the other methods,
 * since they all use the dialog it builds. QQServiceDialog uses it to cover its staff load.
 */
package com.bravazo.wjhApp2.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.ActivityUtil;

public class WaitDialog implements IDialog{

    private ImageView ivProgress;

    private Activity act;
    private Dialog dialog;

    private Animation animation;

    @Override
    public IDialog create(Activity act) {

        this.act = act;
        View view = LayoutInflater.from(act).inflate(R.layout.dialog_wait_layout,null);
        dialog = new Dialog(act,R.style.MyDialog);
        dialog.setContentView(view);

        ivProgress = ((ImageView) dialog.findViewById(R.id.ivProgress));
        // Loaded once in create and reused by every show.
        animation = AnimationUtils.loadAnimation(act, R.anim.wait_dialog_progress_anim);

        return this;
    }

    @Override
    public void show() {
        if(act != null && ActivityUtil.getInstance().isForeground(act)){
            // Started only in the foreground branch, so a skipped show leaves the image still.
            ivProgress.startAnimation(animation);
            dialog.show();
        }

        Display display = act.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Width is 80% of the display, truncated: 720 px gives 576.
        layoutParams.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        // The isShowing check makes a second dismiss, or one before show, do nothing.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public IDialog canCancel(boolean b) {
        dialog.setCancelable(b);
        return this;
    }

    @Override
    public IDialog delayDismiss(final int ms) {

        // Sleeps on its own thread and then dismisses on the UI thread; an interrupt ends the wait
        // early but the dismiss still happens.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(ms);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(act != null){
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            }
        }).start();
        return this;
    }
}

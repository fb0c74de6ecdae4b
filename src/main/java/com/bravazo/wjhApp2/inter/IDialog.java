/*
 * Chainable dialog: create it with an Activity, configure it if needed, then show or dismiss it.
 */
package com.bravazo.wjhApp2.inter;

import android.app.Activity;

public interface IDialog {
    IDialog create(Activity activity);
    IDialog canCancel(boolean canCancel);
    IDialog delayDismiss(int time);
    void show();
    void dismiss();
}

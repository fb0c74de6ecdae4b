/*
 * Two ways to launch an Intent for a result, with the request code in a different argument
 * position.
 */
package com.bravazo.wjhApp2.inter;

import android.content.Intent;

public interface StartActListener {

    void start(Intent intent,int requestCode);
    void startInputForResult(int requestCode, Intent intent);
}

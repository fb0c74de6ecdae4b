// Stand-in for the AMap navigation screen (com.amap.navi): navigation is a device/map service not available here; it only shows the destination it was given.
package com.amap.navi.demo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Navigation screen: shows one line with the destination address passed in the extra "add".
 */
public class NaviStartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        String destination = getIntent().getStringExtra("add");
        text.setText("目的地：" + (destination == null ? "" : destination));
        setContentView(text);
    }
}

/*
 * Plain activity that only inflates the activity_base1 layout when created.
 */
package com.bravazo.wjhApp2;

import android.app.Activity;
import android.os.Bundle;

public class Base1Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base1);
		
	}

	

}

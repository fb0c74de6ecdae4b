/*
 * A compound view that inflates an icon and an optional label from XML attributes and swaps
 * between two drawables as its checked state changes. Its built-in click listener toggles that
 * state, but a listener set later replaces it, as ImageAdapter does.
 */
package com.branoto.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoto.util.ImageAnimation;
import com.bravazo.wjhApp2.R;

public class MyCheckbox extends LinearLayout{
	
	private ImageView imageView;
	private TextView textview;
	private boolean isChecked;
	/**
	 * srcs[0] is the checked drawable and srcs[1] the unchecked one, chosen once from the src-type
	 * attribute.
	 */
	int[] srcs = new int[2];
	
	public MyCheckbox(Context context) {
		super(context);
		
	}

	public MyCheckbox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context,attrs);
	}
	
	public MyCheckbox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context,attrs);
	}
	
	
	private void initView(Context context, AttributeSet attrs) {
		LinearLayout layout = (LinearLayout) inflate(context, R.layout.photo_my_check_box, null);
		imageView = (ImageView) layout.findViewById(R.id.my_check_box_image);
		textview = (TextView) layout.findViewById(R.id.my_check_box_text);
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.my_checked);
		
		// Attribute indexes follow the my_checked styleable: 0 checked, 1 show-text (default
		// true), 2 text, 3 src type.
		isChecked = array.getBoolean( 0, false);
		String srcType = array.getString(3);
		
		boolean showText = array.getBoolean(1, true);
		String textString = array.getString(2);
		
		if (srcType.trim().equals("1")) {
			srcs[0] = R.drawable.sends_pictures_select_icon_selected;
			srcs[1] = R.drawable.sends_pictures_select_icon_unselected;
		} else {
			srcs[0] = R.drawable.photo_look_check;
			srcs[1] = R.drawable.photo_look_no_check;
		}
		
		if(showText){
			textview.setVisibility(View.VISIBLE);
			textview.setText(textString);
		}else{
			textview.setVisibility(View.GONE);
		}
		// Runs before addView, so a checked default also plays the animation during construction.
		setChecked(isChecked);
		addView(layout);
		array.recycle();
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isChecked = !isChecked;
				setChecked(isChecked);
			}
		});
	}
	
	public void setChecked(boolean isChecked){
		
		this.isChecked = isChecked;
		if(isChecked){

			// Every setChecked(true) call animates, even when the box was already checked; false
			// only swaps the image.
			ImageAnimation.addAcaleAnimation(MyCheckbox.this);
			imageView.setImageResource(srcs[0]);
			
		}else{
			imageView.setImageResource(srcs[1]);
		}
		
	}
	
	public boolean getChecked(){
		return isChecked;
}

}

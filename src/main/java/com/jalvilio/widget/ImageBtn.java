package com.jalvilio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;

public class ImageBtn extends LinearLayout {
	private ImageView backImage;
	private Button backCount;
	private TextView backText;
	/**
	 * This constructor delegates to the attribute constructor with no attributes, so
	 * my_imagebutton is inflated and the setters work when the button is created in code.
	 */
	public ImageBtn(Context context) {
		this(context, null);
	}

	public ImageBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_imagebutton, this);
		
		backImage = (ImageView) findViewById(R.id.backShow_image);
		backCount = (Button) findViewById(R.id.backShow_count);
		backText = (TextView) findViewById(R.id.backShow_text);
	}
	
	/**
	 * 设置返回键图标
	 * @param id 图标的ID
	 */
	public void setBackImage(int id){
		backImage.setImageResource(id);
	}
	
	/**
	 * This sets the count button's background rather than an icon, so the count text is drawn on
	 * top of it.
	 */
	public void setBackCountImage(int id){
		backCount.setBackgroundResource(id);
	}

	public void setBackText(String text){
		backText.setText(text);
	}

	public void setBackCount(String count){
		backCount.setText(count);
	}
	
}

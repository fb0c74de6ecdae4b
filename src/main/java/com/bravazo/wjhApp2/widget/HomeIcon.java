/*
 * Builds a compound view that inflates a layout with an image and a text label into itself, then
 * styles both from XML attributes: label text, size and color, the image, and whether both stay
 * visible. Every constructor calls its super constructor and then initView, so both child fields
 * are set before any accessor runs; the accessors afterwards only forward to those two children.
 */
package com.bravazo.wjhApp2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;

@SuppressLint("Recycle")
public class HomeIcon extends RelativeLayout {
	private ImageView imageView;
	private TextView textView;

	/**
	 * This constructor inflates the layout without XML attributes, so the default values apply.
	 */
	public HomeIcon(Context context) {
		super(context);
		initView(context, null);
	}

	public HomeIcon(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public HomeIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public HomeIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		// Inflating with this as root attaches the layout's children to this view, so the two
		// lookups below find them.
		View view = inflate(context, R.layout.home_icon, this);
		imageView = (ImageView) view.findViewById(R.id.home_icon_image);
		textView = (TextView) view.findViewById(R.id.home_icon_text);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.home_icon);
		String text = ta.getString(2);			//获得文本内容
		// The default is 12sp turned into pixels (at a density scale of 2, 24px); the size is
		// later applied in PX units so it is not scaled a second time.
		float textSize = ta.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));//获得文本字体大小
		int textColor = ta.getColor(1, 0);//获得文本字体颜色
		int normal = Color.parseColor("#000000");
		int drawable = ta.getResourceId(3, R.drawable.man);//获得图片
		boolean contentVisible = ta.getBoolean(4, true);
		
		setText(text);
		// A color of 0, the default read above, counts as unset and becomes opaque black, so a
		// fully transparent color cannot be chosen by attribute.
		textColor = (textColor == 0 ? normal : textColor);
		textView.setTextColor(textColor);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		imageView.setImageResource(drawable);
		// The image and label are hidden only when the attribute is false; when it is absent both
		// stay visible.
		if (!contentVisible) {
			textView.setVisibility(View.INVISIBLE);
			imageView.setVisibility(View.INVISIBLE);
		}
		ta.recycle();
	}

	/**
	 * 获得文本内容
	 */
	public String getText() {
		return textView.getText().toString();
	}

	/**
	 * 设置文本内容
	 */
	public void setText(String content) {
		textView.setText(content);
	}

	/**
	 * 设置图片
	 */
	public void setImage(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}

	/**
	 * 获得文本控件
	 */
	public TextView getTextView() {
		return textView;
	}

	/**
	 * 获得图片控件
	 */
	public ImageView getImageView() {
		return imageView;
	}
}

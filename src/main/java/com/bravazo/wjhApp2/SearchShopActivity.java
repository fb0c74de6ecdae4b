/*
 * A keyword search screen for a shop: onCreate reads the ShopId, KeyWord and FromProduct extras,
 * then sizes the status-bar strip, binds the views, wires the listeners and registers the activity
 * with ActivityList. onDestroy removes it from that list again. The clear icon's visibility
 * depends on wordLength, which the text watcher, the focus listener and the clear action all
 * share. Submitting a non-blank keyword either returns it to the caller or opens ProductActivity.
 */
package com.bravazo.wjhApp2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravazo.wjhApp2.util.DisplayUtil;

public class SearchShopActivity extends ActivityBase implements View.OnClickListener 
{
	private EditText search_word_et;
	private ImageView search_back_iv;
	private ImageView search_delete_iv;
	private TextView search_tv;
	
	/**
	 * Holds the current text length so the focus listener can decide whether to show the clear
	 * icon without reading the field.
	 */
	private int wordLength = 0; 
	
	private String shopId = "";
	private String keyWord = "";
	
	/**
	 * When true, submitting returns the keyword as a result; when false, it opens a new product
	 * screen.
	 */
	private boolean isFromProduct = false;
	
	public void onCreate(@Nullable Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The translucent status bar lets content draw under it, and initHead fills that area with
		// a strip as tall as the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		setContentView(R.layout.activity_shop_search);
		
		shopId = getIntent().getStringExtra("ShopId");
		keyWord = getIntent().getStringExtra("KeyWord");
		
		isFromProduct = getIntent().getBooleanExtra("FromProduct", false);
		
		// initView must run before addListener, because the listeners attach to the view fields
		// that initView fills in.
		initHead();
		initView();
		addListener();
		ActivityList.addActivity(this);

	}
	
	private void addListener()
	{
		search_back_iv.setOnClickListener(this);
		search_delete_iv.setOnClickListener(this);
		search_tv.setOnClickListener(this);
		
		search_word_et.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s){}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// For example, typing "ab" sets the length to 2 and shows the icon, while clearing
				// the text sets 0 and hides it; INVISIBLE keeps the icon's layout space.
				wordLength = s.length(); 
				
				if(wordLength > 0 )
				{
					search_delete_iv.setVisibility(View.VISIBLE);
				}
				else if(wordLength == 0)
				{
					search_delete_iv.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		search_word_et.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v,boolean hasFocus)
			{
				// Gaining focus shows the icon only if there is text, and losing focus always
				// hides it.
				if(hasFocus)
				{
					if(wordLength>0)
					{
						search_delete_iv.setVisibility(View.VISIBLE);
						
					}
				}
				else
				{
					search_delete_iv.setVisibility(View.INVISIBLE);
				}
			}
		});
		

	}
	
	/**
	 * 把光标移到文字末尾
	 */
	public void setEditTextSelection(EditText editText){
		//编辑文本为空就不设置光标
		if(editText == null){
			return;
		}
		
		// The position equals the text length, so "shoes" gives 5 and puts the cursor after the
		// last character.
		int position = editText.getEditableText().length();
		editText.setSelection(position);
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		
		switch (id)
		{
		case R.id.search_back_iv:
			finish();
			break;
		case R.id.search_delete_iv:
			search_word_et.setText("");
			wordLength = 0; 
			break;
		case R.id.search_tv:

			// Trimming means input made only of spaces counts as empty and shows the prompt.
			String key = search_word_et.getText().toString().trim();
			if ("".equals(key))
			{
				Toast.makeText(this, "输入搜索内容", Toast.LENGTH_SHORT).show();

			}
			else
			{
				// From a product screen, the keyword goes back with RESULT_OK and this screen
				// closes; otherwise ProductActivity starts with the ShopKeyWordSearch flag and
				// this screen stays open.
				if(isFromProduct)
				{
					Intent intent = new Intent();
					intent.putExtra("ShopId", shopId);
					intent.putExtra("KeyWord", key);
					setResult(RESULT_OK, intent);
					finish();
				}
				else
				{
					Intent i = new Intent(SearchShopActivity.this, ProductActivity.class);
					i.putExtra("ShopId", shopId);
					i.putExtra("KeyWord", key);
					i.putExtra("ShopKeyWordSearch", true);
					startActivity(i);
				}
			}
			break;
		}
	}
	
	private void initView() {
		search_word_et = (EditText) findViewById(R.id.search_word_et);
		search_back_iv = (ImageView) findViewById(R.id.search_back_iv);
		search_delete_iv = (ImageView) findViewById(R.id.search_delete_iv);
		search_tv = (TextView) findViewById(R.id.search_tv);

		// Fills in a passed keyword and moves the cursor to its end.
		if(!"".equals(keyWord))
		{
			search_word_et.setText(keyWord);
			setEditTextSelection(search_word_et);
		}
	}
	
	private void initHead() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout top_state_color_ll = (LinearLayout) findViewById(R.id.top_state_color_ll);
			int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
			params.gravity = Gravity.TOP;
			top_state_color_ll.setLayoutParams(params);
			top_state_color_ll.setBackgroundColor(getResources().getColor(
					R.color.statusColor));
		}
	}

	protected void onDestroy() 
	{
		super.onDestroy();
		// Matches the addActivity call in onCreate.
		ActivityList.removeActivity(this);
	}
}

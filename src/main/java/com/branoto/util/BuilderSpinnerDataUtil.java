/*
 * Selects the first spinner item whose text or value equals the given string, scanning the adapter
 * in order. Every item must be a com.branoto.collection.KeyValuePair, or the cast throws.
 */
package com.branoto.util;

import android.text.TextUtils;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.branoto.collection.KeyValuePair;

/**
 * 按文字或编号选中下拉框（其项为 KeyValuePair）中的一项；找不到时选择不变。
 */
public class BuilderSpinnerDataUtil {

	/**
	 * 选中文字为 text 的项
	 */
	public void setSpinnerItemSelectedByText(Spinner spinner, String text) {
		SpinnerAdapter adapter = spinner.getAdapter();
		// A null or empty adapter ends the loop at once, so the selection stays as it was.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// TextUtils.equals treats two nulls as equal, so a null text selects the first item
			// whose text is null.
			if (TextUtils.equals(((KeyValuePair) adapter.getItem(i)).getText(), text)) {
				spinner.setSelection(i);
				return;
			}
		}
	}

	/**
	 * 选中编号为 value 的项
	 */
	public void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
		SpinnerAdapter adapter = spinner.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (TextUtils.equals(((KeyValuePair) adapter.getItem(i)).getValue(), value)) {
				spinner.setSelection(i);
				return;
			}
		}
	}
}

package com.branoto.collection;

/**
 * 下拉框的一项（value 编号，text 文字）；the old code's name for bean.KeyValuePair.
 * toString() returns the text, which is what an ArrayAdapter shows.
 */
public class KeyValuePair extends com.bravazo.wjhApp2.bean.KeyValuePair {

	public KeyValuePair(String value, String text) {
		super(value, text);
	}

	@Override
	public String toString() {
		return getText();
	}
}

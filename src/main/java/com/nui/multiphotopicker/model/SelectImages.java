package com.nui.multiphotopicker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享的已选图片列表。The declaration pages take its items over and clear it.
 */
public class SelectImages {

	public static List<ImageItem> nowSelect = new ArrayList<ImageItem>();
}

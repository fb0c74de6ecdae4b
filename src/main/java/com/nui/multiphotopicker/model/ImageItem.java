package com.nui.multiphotopicker.model;

import java.io.Serializable;

/**
 * 已选图片：本地原图路径。
 * Serializable, because the declaration pages pass lists of it to ImageZoomActivity and back.
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String sourcePath;
}

/*
 * One picture in the picker: its path identifies it, since entries are matched by comparing paths.
 */
package com.image.bean;

import java.io.Serializable;

/**
 * 图片选择列表中的一张图片：本地路径和是否选中。
 * Serializable, because PhotoMainActivity and PhotoLookActivity pass lists of it in intents.
 */
public class ImageInfo implements Serializable {

	/**
	 * Fixed so the serialized form stays readable across builds.
	 */
	private static final long serialVersionUID = 1L;

	private String path;
	private boolean checked;

	/**
	 * Leaves path null and checked false.
	 */
	public ImageInfo() {
	}

	public ImageInfo(String path, boolean checked) {
		this.path = path;
		this.checked = checked;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

/*
 * Static picker settings: the selection cap, where camera photos are saved, the send-button label
 * and a flag. Every field is static, so the four-argument constructor changes them for every class
 * that reads them.
 */
package com.image.util;

/**
 * @描述：定义图片选择策略常量
 */
public class ImageContants {
	public static boolean LOOKFLAG = true;
	/**
	 * 常量图片最大选择数
	 */
	public static int MAX_IMAGE_LENGTH = 9;

	/**
	 * 拍照后保存图片的路径
	 */
	public static String CAMERA_PATH = "/storage/sdcard1/WjhImageCache/";

	/**
	 * 右边按钮显示的正题。
	 */
	public static String RIGHT_TITLE = "发送";

	/**
	 * 缓存逻辑文件夹
	 */
	public static final String NORMAL_IMAGE_FOLDER = "normalImageFolder";
	/**
	 * 缓存所有图片文件夹
	 */
	public static final String IMAGE_LIST = "imageList";
	public static final String IMAGE_SHARE = "imageShare";

	public ImageContants() {

	}
	/***
	 * 不可以采用外部直接赋值
	 * @param maxImageLength
	 * @param cameraPath
	 * @param rightTiltle
	 * @param lookflag
	 */
	public ImageContants(int maxImageLength, String cameraPath,
			String rightTiltle, boolean lookflag) {
		// Writes the shared static field, not a per-instance copy.
		MAX_IMAGE_LENGTH = maxImageLength;
		CAMERA_PATH = cameraPath;
		RIGHT_TITLE = rightTiltle;
		LOOKFLAG=lookflag;	
	}
}

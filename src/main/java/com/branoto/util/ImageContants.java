/*
 * Holds image-picker settings as static fields with defaults.
 */
package com.branoto.util;

/**
 * 图片控件的一些静态变量
 * @title ImageContants.java
 * @package com.branoto.util
 */
public class ImageContants {
    /** 多余文件夹的图片，列表文件 */
    public static final String IMAGE_LIST = "imageList";
    /** 多余文件夹的图片，分享文件 */
    public static final String IMAGE_SHARE = "imageShare";
    /** 正常文件夹 */
    public static final String NORMAL_IMAGE_FOLDER = "normalImageFolder";
    /** 最大选择图片张数 */
    public static int MAX_IMAGE_LENGTH = 9;
    /** 相机图片缓存路径 */
    public static String CAMERA_PATH = "/storage/sdcard1/ExampleImageCache/";
    /** 右边标题*/
    public static String RIGHT_TITLE = "发送";
    /** 预览*/
    public static boolean LOOKFLAG = true;
    

    /**
     * Writes the arguments into the static fields, so each construction changes the settings every
     * reader sees; the instance itself keeps nothing.
     */
    public ImageContants(int MAX_length,String path,String title,boolean lookFlag) {
        MAX_IMAGE_LENGTH = MAX_length;
        CAMERA_PATH = path;
        RIGHT_TITLE = title;
        LOOKFLAG = lookFlag;
    }
    
    /**
     * Leaves the current static values unchanged.
     */
    public ImageContants(){
    	
    }
}

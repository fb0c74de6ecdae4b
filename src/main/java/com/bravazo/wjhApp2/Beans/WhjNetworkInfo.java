package com.bravazo.wjhApp2.Beans;

import com.bravazo.wjhApp2.bean.WhjNetInfo;

/**
 * 网点信息；the old code's name for WhjNetInfo.
 */
public class WhjNetworkInfo extends WhjNetInfo {
}

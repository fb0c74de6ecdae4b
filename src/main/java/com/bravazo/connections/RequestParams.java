package com.bravazo.connections;

/**
 * 请求参数；放入文件时以 multipart/form-data 提交。即 android-async-http 的参数类。
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}

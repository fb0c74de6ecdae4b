package com.bravazo.connections;

/**
 * 响应回调：onSuccess(int, Header[], byte[]) / onFailure(int, Header[], byte[], Throwable)，
 * 在创建它的线程（主线程）上调用。即 android-async-http 的回调类。
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}

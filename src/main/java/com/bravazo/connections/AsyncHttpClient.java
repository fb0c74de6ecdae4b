package com.bravazo.connections;

/**
 * 异步 HTTP 客户端（文件上传用），即 android-async-http 的客户端。
 * Callbacks of a handler created on the main thread arrive on the main thread.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}

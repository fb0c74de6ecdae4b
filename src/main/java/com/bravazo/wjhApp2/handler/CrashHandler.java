/*
 * Installs itself as the process-wide uncaught-exception handler. On a crash, uncaughtException
 * writes one report file, starts a background upload of every file in the crash directory and
 * waits up to UPLOAD_WAIT_MS before passing the exception on to the handler that was installed
 * earlier. uploadDelLog starts the same upload on demand. uploadLogs is synchronized on the single
 * instance, so a crash upload and an on-demand upload never send files at the same time. init must
 * run first, because it sets the context, the URL and the directory that the other methods read.
 */
package com.bravazo.wjhApp2.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.bravazo.connections.HttpRequestURL;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 程序崩溃处理：未捕获的异常写成日志文件（应用私有目录 files/crash/ 下，每次崩溃一个 .log 文件），
 * 再上传到 init 给出的地址（相对地址接在 HttpRequestURL.URL 后面，上传时才取），
 * 上传成功（HTTP 200）的文件即删除；未上传成功的留到下次 uploadDelLog 再传。
 * <p>
 * 上传请求：POST multipart/form-data，一个文件域 "file"，文件名为日志文件名，内容为日志文本（UTF-8）。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    /**
     * 崩溃后等待上传的最长时间，之后交给系统结束进程
     */
    private static final long UPLOAD_WAIT_MS = 3000;

    /**
     * Eager singleton: getInstance always returns this one object, so calling init through any
     * reference configures the same handler.
     */
    private static final CrashHandler instance = new CrashHandler();

    /**
     * The handler that was in place before the first init; after logging, every crash is passed on
     * to it.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;
    private String uploadUrl;
    /**
     * Null until init runs, so uploadLogs returns at once if it is called earlier.
     */
    private File logDir;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 设为默认的未捕获异常处理器
     *
     * @param context   上下文
     * @param uploadUrl 日志上传地址，绝对地址或相对 HttpRequestURL.URL 的地址
     */
    public void init(Context context, String uploadUrl) {
        mContext = context;
        this.uploadUrl = uploadUrl;
        logDir = new File(context.getFilesDir(), "crash");
        // 再次 init（同一进程里又一个 Application）时保留原来的处理器，不把自己当作原处理器
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // The report is written before the upload thread starts, so the new file is included
            // when that thread scans the directory.
            saveCrashInfo(ex);
        } catch (IOException e) {
            Log.e(TAG, "写崩溃日志失败", e);
        }
        Thread upload = startUpload();
        try {
            // Waits at most UPLOAD_WAIT_MS and then continues either way; any file not yet
            // confirmed by the server stays in the directory for a later upload.
            upload.join(UPLOAD_WAIT_MS);
        } catch (InterruptedException e) {
            Log.e(TAG, "等待上传日志被中断", e);
        }
        // 交给原来的处理器（在 Android 上由它结束进程）
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
        }
    }

    /**
     * 在后台上传所有未上传的日志，上传成功的删除
     */
    public void uploadDelLog() {
        // Returns at once; the upload runs on its own thread and its failures are only logged.
        startUpload();
    }

    private Thread startUpload() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                uploadLogs();
            }
        });
        thread.start();
        return thread;
    }

    /**
     * Because this is synchronized on the singleton, overlapping calls run one after the other and
     * the same file is never sent by two threads at once.
     */
    private synchronized void uploadLogs() {
        if (logDir == null) {
            return;
        }
        File[] files = logDir.listFiles();
        // listFiles returns null when the directory does not exist yet, which is the case before
        // the first crash.
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                // A file is deleted only after an HTTP 200 reply; any other status leaves it on
                // disk for the next pass.
                if (upload(file)) {
                    file.delete();
                }
            } catch (IOException e) {
                // A failing file is logged and the loop goes on with the remaining files.
                Log.e(TAG, "上传崩溃日志失败: " + file.getName(), e);
            }
        }
    }

    private boolean upload(File file) throws IOException {
        // The time stamp makes it unlikely that the boundary text appears inside the log, which
        // would end the part early.
        String boundary = "----CrashLog" + System.currentTimeMillis();
        // The URL is resolved against HttpRequestURL.URL: an absolute uploadUrl replaces the base
        // entirely, while a path starting with "/" keeps the base's host and replaces its path.
        HttpURLConnection conn = (HttpURLConnection) new URL(new URL(HttpRequestURL.URL), uploadUrl).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            OutputStream out = conn.getOutputStream();
            // Header of the single part; the blank line made by the two CRLF pairs separates it
            // from the raw file bytes that follow.
            String head = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n";
            out.write(head.getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // Closing delimiter: a CRLF, then the boundary followed by "--", which marks the last
            // part.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.flush();
            out.close();

            // getResponseCode completes the request and waits for the reply, bounded by the
            // 10-second read timeout.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 日志内容：时间、应用版本、设备信息、异常堆栈
     */
    private void saveCrashInfo(Throwable ex) throws IOException {
        Date now = new Date();
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now)).append("\n");
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            sb.append("versionName=").append(pi.versionName).append("\n");
            sb.append("versionCode=").append(pi.versionCode).append("\n");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "获取版本信息失败", e);
        }
        sb.append("brand=").append(Build.BRAND).append("\n");
        sb.append("model=").append(Build.MODEL).append("\n");
        sb.append("sdk=").append(Build.VERSION.SDK_INT).append("\n");
        sb.append("release=").append(Build.VERSION.RELEASE).append("\n\n");
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Writes the full stack trace, including its causes, into a StringWriter so that it
        // becomes text in the report.
        ex.printStackTrace(printWriter);
        printWriter.close();
        sb.append(writer.toString());

        // The directory is created on the first crash. The result of mkdirs is not checked, so a
        // failure appears as an exception from FileOutputStream.
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        // The file name joins the time down to the second with now.getTime() in milliseconds, so
        // two crashes within the same second still get different names.
        String fileName = "crash-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(now)
                + "-" + now.getTime() + ".log";
        FileOutputStream fos = new FileOutputStream(new File(logDir, fileName));
        try {
            fos.write(sb.toString().getBytes("UTF-8"));
        } finally {
            fos.close();
        }
    }
}

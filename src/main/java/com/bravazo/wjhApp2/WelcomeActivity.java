/*
 * Shows a splash screen and, once storage permission is granted, asks MallDao on a worker thread
 * for an ad picture name. The picture is downloaded once into a folder on external storage, or
 * taken from the path stored in ModelShare when the URL matches the last one. The file path is
 * handed to MyHandler, which shows it on the main thread. The same handler ticks once a second;
 * after six ticks, or at the third tick with no network, MainActivity opens and the splash
 * finishes. Denied permission goes straight to MainActivity.
 */
package com.bravazo.wjhApp2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.dao.MallDao;
import com.bravazo.wjhApp2.model.ModelShare;
import com.bravazo.wjhApp2.util.LogUtil;
import com.bravazo.wjhApp2.util.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeActivity extends ActivityBase {

    /**
     * One tick per COUNT_NUM message, about a second apart, so maxTimeCount 6 keeps the splash up
     * for roughly six seconds.
     */
    private int timeCount = 0;
    private int maxTimeCount = 6;
    /**
     * Cleared once countNum opens MainActivity; handleMessage stops rescheduling ticks when it is
     * false, so the count opens MainActivity only once.
     */
    private boolean continueCount = true;
    /**
     * Keeps the last picture URL and its local file path under PicPathUrl and LocalPicFileUrl, so
     * a later launch with the same URL skips the download.
     */
    private ModelShare adPicInfo;
    private ImageView adPic_iv;
    private final static String ADPIC_DOWNLOAD = Environment.getExternalStorageDirectory() + "/com.bravazo/myAdPic/";

    private final static int STORAGE_PERMISSION = 23523;
    private MyHandler mHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        adPicInfo = new ModelShare(getApplicationContext(), "adPicInfo");
        adPic_iv = (ImageView) findViewById(R.id.adPic_iv);
        // Stays hidden until a picture decodes in displayAdPicWithFileUrl, so a failed fetch
        // leaves just the splash layout.
        adPic_iv.setVisibility(View.INVISIBLE);
        mHandler = new MyHandler(this);
        // Without the permission, the fetch and the count start only in onPermissionsGranted.
        if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // With no network the fetch is skipped, but the count still starts and countNum leaves
            // early at tick 3.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
                getAdPicPath();
            // Only the first tick is posted here; each later one is posted by handleMessage.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MyHandler.COUNT_NUM), MyHandler.DELAYED_TIME);
        } else
            requestPermission(STORAGE_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityList.addActivity(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Same start as onCreate; other request codes are ignored.
        if (requestCode == STORAGE_PERMISSION) {
            if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
                getAdPicPath();
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MyHandler.COUNT_NUM), MyHandler.DELAYED_TIME);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        openMainActivity();
    }

    /**
     * The MallDao call and the download block on network I/O, so they run on their own thread and
     * reach the view only through mHandler.
     */
    public void getAdPicPath() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String picFileName;
                try {
                    picFileName = MallDao.getInstance().getAdPicPath();
                    // An empty name means no ad; nothing is posted and the timer alone ends the
                    // splash.
                    if (picFileName.length() > 0) {
                        // For example, a name of a.jpg gives PIC_URL followed by
                        // /admin/upload/adfiles/a.jpg.
                        String picPathUrl = HttpRequestURL.PIC_URL + "/admin/upload/adfiles/" + picFileName;
                        LogUtil.e("picPathUrl=" + picPathUrl);
                        getAdPicture(picPathUrl, picFileName);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the worker thread from getAdPicPath.
     */
    private void getAdPicture(String picUrl, String fileName) {
        Map<String, Object> data = adPicInfo.getData();
        // Same URL as last time: the stored path is posted without downloading; if that file is
        // gone, decodeFile yields null and the image stays hidden.
        if (picUrl.equals((String) data.get("PicPathUrl"))) {
            String localPicFileUrl = (String) data.get("LocalPicFileUrl");
            mHandler.sendMessage(mHandler.obtainMessage(MyHandler.SHOW_AD_PIC, localPicFileUrl));
        } else {
            // On a null result nothing is stored or shown, so the next launch tries again.
            File savedPicFile = saveToFile(picUrl, fileName);
            if (savedPicFile != null) {
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("PicPathUrl", picUrl);
                dataMap.put("LocalPicFileUrl", savedPicFile.getAbsolutePath());
                adPicInfo.setData(dataMap);
                mHandler.sendMessage(mHandler.obtainMessage(MyHandler.SHOW_AD_PIC, savedPicFile.getAbsolutePath()));
            }
        }
    }

    /**
     * Returns the picture file, or null when the name leads outside the folder, the URL is empty
     * or the download fails; a file already present under that name is returned without fetching
     * it again.
     */
    public File saveToFile(String url, String fileName) {
        File file = new File(ADPIC_DOWNLOAD + File.separator + fileName);
        // The name comes from the server, so names like ../x that resolve outside the folder are
        // refused.
        if (!isInsideFolder(new File(ADPIC_DOWNLOAD), file)) {
            return null;
        }
        // If the folder can't be made, opening FileOutputStream throws and the method returns
        // null.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (file.exists()) {
            return file;
        }

        if (url == null || url.length() == 0) {
            return null;
        }
        BufferedInputStream in = null;
        FileOutputStream out = null;
        HttpURLConnection conn = null;
        // Set only after the whole body is written and flushed; any other outcome deletes the file
        // below.
        boolean complete = false;
        try {
            URL url_ = new URL(url);
            conn = (HttpURLConnection) url_.openConnection();
            conn.setDoInput(true);
            conn.connect();
            in = new BufferedInputStream(conn.getInputStream());
            out = new FileOutputStream(file);
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte[] buf = new byte[1024];
            int size = 0;
            while ((size = in.read(buf)) != -1) {
                out.write(buf, 0, size);
            }
            out.flush();
            complete = true;
        } catch (IOException e) {
        } catch (ClassCastException e) {
        } finally {
            // streams are null when opening failed
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                // A failed close may have lost the last bytes, so the copy counts as incomplete.
                complete = false;
            }
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
            }
            if (conn != null)
                conn.disconnect();
        }
        // Deleting the partial file keeps the exists() check above from returning a truncated
        // picture later.
        if (!complete) {
            file.delete();
            return null;
        }
        return file;
    }

    /**
     * Canonical paths resolve .. and symlinks; the added separator stops a sibling such as
     * /x/myAdPic2 from matching /x/myAdPic, since the prefix checked is /x/myAdPic/.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that can't be resolved counts as outside.
            return false;
        }
    }

    private void countNum() {
        timeCount++;
        // Around three seconds in, a still-missing network ends the splash early.
        if (timeCount == 3) {
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                continueCount = false;
                LogUtil.e("NetworkAvailable.timeCount=" + timeCount);
                LogUtil.e("NetworkAvailable.startActivity");
                openMainActivity();
            }
        }
        // continueCount is already false when the early exit above fired.
        if (timeCount == maxTimeCount && continueCount) {
            continueCount = false;
            LogUtil.e("maxTimeCount.timeCount=" + timeCount);
            LogUtil.e("maxTimeCount.startActivity");
            openMainActivity();
        }
        LogUtil.e("timeCount=" + timeCount);
    }

    /**
     * decodeFile gives null for a missing or undecodable file, and the image then stays invisible.
     */
    private void displayAdPicWithFileUrl(String picFileUrl) {
        Bitmap bitmap = BitmapFactory.decodeFile(picFileUrl);
        if (bitmap != null) {
            adPic_iv.setVisibility(View.VISIBLE);
            adPic_iv.setImageBitmap(bitmap);
        }
    }

    /**
     * Static, with a weak reference, so delayed messages don't keep a finished activity alive;
     * messages arriving after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        public static final int SHOW_AD_PIC = 1;
        public static final int COUNT_NUM = 3;
        /**
         * Milliseconds between ticks.
         */
        public static final int DELAYED_TIME = 1000;
        private WeakReference<Activity> activityRef;

        public MyHandler(WelcomeActivity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WelcomeActivity welcomeActivity = (WelcomeActivity) activityRef.get();
            if (welcomeActivity == null)
                return;
            switch (msg.what) {
                case SHOW_AD_PIC:
                    String adPicUrl = (String) msg.obj;
                    welcomeActivity.displayAdPicWithFileUrl(adPicUrl);
                    // The ad stays up while the count runs on; its end opens MainActivity.
                    break;
                case COUNT_NUM:
                    welcomeActivity.countNum();
                    // Reschedules only while continueCount holds, so the loop ends once
                    // MainActivity is opened.
                    if (welcomeActivity.continueCount)
                        sendMessageDelayed(obtainMessage(COUNT_NUM), DELAYED_TIME);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityList.removeActivity(this);
    }


    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP clears activities above an existing MainActivity in the task, and finish
        // removes the splash so Back doesn't return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}

/*
 * Holds a single, lazily created share helper that registers Frontia social-share client ids and
 * prepares one fixed message with title, text, link and image. Callers get it through getInstance,
 * then either open the share panel over an activity's window or post the same content in one batch
 * without the panel. Both paths report outcomes to a listener that only writes log lines.
 */
package com.jalvilio.widget;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;

public class BaiduShare {
    /**
     * Filled once in the constructor and reused by both share paths, so every share sends the same
     * title, text, link and image.
     */
    private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();

    private FrontiaSocialShare mSocialShare = null;

    /**
     * The holder class is initialised only when getInstance first reads INSTANCE, so the
     * constructor runs once, on first use, and the JVM's class-initialisation locking keeps that
     * single creation thread-safe.
     */
    private static class SingletonHolder {
        static final BaiduShare INSTANCE = new BaiduShare();
    }

    public static BaiduShare getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private BaiduShare() {
        // Client ids and names set here stay on the shared social-share object and apply to every
        // later panel or batch share.
        mSocialShare = Frontia.getSocialShare();
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO.toString(), "YOUR_SINAWEIBO_APP_ID");
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.QZONE.toString(), "YOUR_QQ_APP_ID");
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(), "YOUR_QQ_APP_ID");
        mSocialShare.setClientName(FrontiaAuthorization.MediaType.QQFRIEND.toString(), "示例应用");
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(), "YOUR_WEIXIN_APP_ID");

        // 设置分享内容
        mImageContent.setTitle("示例应用");
        mImageContent.setContent("分享一个家电维修师傅不能不用的好工具 - 示例应用！");
        mImageContent.setLinkUrl("http://www.app.example/");
        mImageContent.setImageUri(Uri.parse("http://i.app.example/images/mainicon.png"));
    }

    public void showButtons(Activity activityCurrent) {
        // The context is replaced on each call, so the single shared instance works against
        // whichever activity was passed in last.
        mSocialShare.setContext(activityCurrent);
        // The panel is anchored to the activity's decor view, which spans its whole window.
        mSocialShare.show(activityCurrent.getWindow().getDecorView(), mImageContent,
                FrontiaSocialShare.FrontiaTheme.DARK, new ShareListener());
    }

    public void showShare() {
        // Posts the stored content directly, without showing the panel, using the batch media type
        // instead of a single platform.
        mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.BATCHSHARE.toString(),
                new ShareListener(), true);
    }

    /**
     * Each callback only writes a debug line, so neither showButtons nor showShare passes a
     * success, failure or cancel back to its caller.
     */
    private class ShareListener implements FrontiaSocialShareListener {
        @Override
        public void onSuccess() {
            Log.d("Test", "share success");
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            Log.d("Test", "share errCode " + errCode);
        }

        @Override
        public void onCancel() {
            Log.d("Test", "cancel ");
        }
    }

}

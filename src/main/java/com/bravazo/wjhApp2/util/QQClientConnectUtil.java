/*
 * Opens a chat with a given account through the installed QQ app. isQQClientAvailable looks for
 * either of the known packages. openChatAct depends on some app handling the mqqwpa link; when
 * none is installed, startActivity throws ActivityNotFoundException.
 */
package com.bravazo.wjhApp2.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.List;

/**
 * 通过手机 QQ 与客服（QQ 号）聊天
 */
public class QQClientConnectUtil {

    /**
     * 手机 QQ 与 QQ 轻聊版的包名
     */
    private static final String[] QQ_PACKAGES = {"com.tencent.mobileqq", "com.tencent.qqlite"};

    /**
     * 是否安装了 QQ 客户端。未安装时由调用者提示用户
     */
    public static boolean isQQClientAvailable(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (PackageInfo info : packages) {
                // Each installed package is checked against both names, and the method returns as
                // soon as one matches.
                for (String qq : QQ_PACKAGES) {
                    if (qq.equals(info.packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 打开与该 QQ 号的聊天窗口（由 QQ 客户端处理 mqqwpa 链接）
     */
    public static void openChatAct(Context context, String qqNum) {
        // qqNum is inserted as it is, without escaping, so any characters in it go straight into
        // the link's query.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum + "&version=1";
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

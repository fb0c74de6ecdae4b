package com.bravazo.wjhApp2.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The link rule of the pages whose script reaches a native bridge: only http or https pages on the
 * app's own host load in such a WebView; any other link goes to an outside app.
 */
public class WebLinkUtil {

    /** True when url is http or https on the host of siteUrl, ignoring case. */
    public static boolean isSiteUrl(String url, String siteUrl) {
        Uri target = Uri.parse(url);
        String host = Uri.parse(siteUrl).getHost();
        String scheme = target.getScheme();
        return host != null && host.equalsIgnoreCase(target.getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    /**
     * CATEGORY_BROWSABLE limits the target to apps that accept links; if none is installed, the
     * exception is caught and the tap does nothing.
     */
    public static void openExternal(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

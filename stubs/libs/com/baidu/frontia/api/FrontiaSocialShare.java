// Stand-in for Baidu Frontia (com.baidu.frontia): a share and sign-in service not served here; it shares nothing and reports cancel or failure.
package com.baidu.frontia.api;

import android.content.Context;
import android.view.View;

/**
 * Social share. There is no share service here: the share panel is never shown (the listener
 * hears onCancel) and a direct share fails (the listener hears onFailure).
 */
public class FrontiaSocialShare {

    /** Error code of a share that could not be sent: no share service. */
    private static final int ERROR_NO_SERVICE = -1;

    /** Look of the share panel. */
    public enum FrontiaTheme {
        DARK
    }

    public void setClientId(String mediaType, String clientId) {
    }

    public void setClientName(String mediaType, String clientName) {
    }

    public void setContext(Context context) {
    }

    /** Would show the share panel over parent; with no service the share is cancelled. */
    public void show(View parent, FrontiaSocialShareContent content, FrontiaTheme theme,
                     FrontiaSocialShareListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /** Would share content to mediaType; with no service the share fails. */
    public void share(FrontiaSocialShareContent content, String mediaType, FrontiaSocialShareListener listener,
                      boolean isShowProgress) {
        if (listener != null) {
            listener.onFailure(ERROR_NO_SERVICE, "no share service");
        }
    }
}

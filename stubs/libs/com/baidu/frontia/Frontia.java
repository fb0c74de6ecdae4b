// Stand-in for Baidu Frontia (com.baidu.frontia): a share and sign-in service not served here; it shares nothing and reports cancel or failure.
package com.baidu.frontia;

import com.baidu.frontia.api.FrontiaSocialShare;

/**
 * Entry to the Frontia services.
 */
public class Frontia {

    private static FrontiaSocialShare sSocialShare;

    public static synchronized FrontiaSocialShare getSocialShare() {
        if (sSocialShare == null) {
            sSocialShare = new FrontiaSocialShare();
        }
        return sSocialShare;
    }
}

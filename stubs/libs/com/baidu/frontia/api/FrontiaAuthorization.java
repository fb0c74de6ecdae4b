// Stand-in for Baidu Frontia (com.baidu.frontia): a share and sign-in service not served here; it shares nothing and reports cancel or failure.
package com.baidu.frontia.api;

/**
 * Sign-in with the networks a share can go to.
 */
public class FrontiaAuthorization {

    /** The networks. */
    public enum MediaType {
        SINAWEIBO, QZONE, QQFRIEND, WEIXIN, BATCHSHARE
    }
}

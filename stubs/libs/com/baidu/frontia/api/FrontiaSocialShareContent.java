// Stand-in for Baidu Frontia (com.baidu.frontia): a share and sign-in service not served here; it shares nothing and reports cancel or failure.
package com.baidu.frontia.api;

import android.net.Uri;

/**
 * What a share sends: title, text, link and picture.
 */
public class FrontiaSocialShareContent {

    private String mTitle;
    private String mContent;
    private String mLinkUrl;
    private Uri mImageUri;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setLinkUrl(String linkUrl) {
        mLinkUrl = linkUrl;
    }

    public void setImageUri(Uri imageUri) {
        mImageUri = imageUri;
    }
}

// Stand-in for Baidu Frontia (com.baidu.frontia): a share and sign-in service not served here; it shares nothing and reports cancel or failure.
package com.baidu.frontia;

import android.app.Application;

/**
 * Application base of apps using Frontia; with no Frontia service here it adds nothing.
 */
public class FrontiaApplication extends Application {
}

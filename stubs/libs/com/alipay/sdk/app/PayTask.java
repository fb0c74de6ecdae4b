// Stand-in for the Alipay SDK (com.alipay.sdk): billing, not served here; it never takes a payment and always answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Alipay payment. There is no payment service here: every payment ends unpaid.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers that the payment failed, as "resultStatus={...};memo={...};result={...}". The caller
     * ignores this answer and asks its own server whether the order was paid.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={4000};memo={unpaid: no payment service};result={}";
    }
}

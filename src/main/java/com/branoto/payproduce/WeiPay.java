/*
 * Declares a payment type that adds nothing and inherits all behavior from Pay.
 */
package com.branoto.payproduce;

public class WeiPay extends Pay {
}

/*
 * Adds nothing to Pay; it is the instance that AlipayConfig configures.
 */
package com.branoto.payproduce;

public class AlipayPay extends Pay {
}

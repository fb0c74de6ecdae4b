/*
 * Pairs the order-code reply with the signature reply that AlipayConfig.configBefore fetches for
 * it.
 */
package com.branoto.payproduce.bean;

public class PrepayIdMsg {
	
	private Order order;
	
	private Order sign;

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public Order getSign() {
		return sign;
	}

	public void setSign(Order sign) {
		this.sign = sign;
	}

}

/*
 * Lists the states of an order bill, each paired with a string code and a Chinese label. FINISH
 * covers both a completed refund and a completed payment.
 */
package com.zentenor.ihotel.enums;

/**
 * @ClassName OrderBillStatuEnum.java
 */
public enum OrderBillStatuEnum {

	/**
	 * 待处理
	 */
	WAIT_HANDLE("0", "待处理"),

	/**
	 * 退款中
	 */
	REFUND_ING("1", "退款中"),

	/**
	 * 等待支付
	 */
	WAIT_PAY("2", "等待支付"),

	/**
	 * 完成
	 */
	FINISH("3", "已完成(退款或者支付)");

	private String code;

	private String desc;

	private OrderBillStatuEnum(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

}

/*
 * Names the stages of a room order with string codes "0" to "5" and Chinese labels, from awaiting
 * payment through check-in to finished, with "0" for cancelled.
 */
package com.zentenor.ihotel.enums;

/**
 * @ClassName OrderStatuEnum.java
 */
public enum OrderStatuEnum {
	/**
	 * 已取消
	 */
	CANCEL("0", "已取消"),

	/**
	 * 待支付
	 */
	WAIT_PAY("1", "待支付"),

	/**
	 * 待入住
	 */
	FINISH_PAY("2", "待入住"),

	/**
	 * 已入住
	 */
	HOLD_ON("3", "已入住"),
	
	/**
	 * Code "4" marks an order that is waiting for its bill to be settled.
	 */
	WAIT_BILL("4", "待结账"),
	
	FINISH("5", "已完成");

	private String code;

	private String desc;

	private OrderStatuEnum(String code, String desc) {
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

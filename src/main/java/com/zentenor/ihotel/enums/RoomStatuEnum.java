/*
 * Names room states with string codes "1" to "5" and Chinese labels: free, reserved, occupied,
 * dirty and locked. These codes start at "1", while OrderStatuEnum's start at "0".
 */
package com.zentenor.ihotel.enums;

/**
 * @ClassName RoomStatuEnum.java
 */
public enum RoomStatuEnum {
	/**
	 * 空闲
	 */
	FREE("1", "空闲"),

	/**
	 * 预定
	 */
	ORDER("2", "预定"),

	/**
	 * 入住
	 */
	HOLD("3", "入住"),

	/**
	 * 脏房
	 */
	DIRTY("4", "脏房"),
	
	LOCK("5", "锁定");

	private String code;

	private String desc;

	private RoomStatuEnum(String code, String desc) {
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

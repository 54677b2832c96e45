/*
 * Power on/off operation codes as strings, "1" for on and "2" for off, each with a Chinese
 * description from getDesc.
 */
package com.zentenor.ihotel.enums;

/**
 * 电表通断电操作类型，也是RoomEntity.electricType的取值
 */
public enum OpenElectricStatuEnum {

	/**
	 * 通电
	 */
	OPEN("1", "通电"),

	/**
	 * 断电
	 */
	CLOSE("2", "断电");

	private String code;

	private String desc;

	private OpenElectricStatuEnum(String code, String desc) {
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

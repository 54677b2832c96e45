/*
 * User identity-type codes; the single constant maps code "2" to 教职工 through getCode and getDesc.
 */
package com.zentenor.ihotel.enums;

/**
 * 微校用户身份类型(identity_type)
 */
public enum UserIdentityTypeEnum {

	/**
	 * 教职工，只有教职工可以下单
	 */
	STAFF_OF_TEACHER("2", "教职工");

	private String code;

	private String desc;

	private UserIdentityTypeEnum(String code, String desc) {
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

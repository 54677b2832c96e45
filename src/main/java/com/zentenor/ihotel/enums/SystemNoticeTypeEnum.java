package com.zentenor.ihotel.enums;

/**
 * @ClassName SystemNoticeTypeEnum.java
 */
public enum SystemNoticeTypeEnum {

	/**
	 * 用户返回的type
	 */
	USER_RETURN

}

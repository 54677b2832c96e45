package com.zentenor.ihotel.enums;

/**
 * @ClassName EventMessageTypeEnum.java
 */
public enum EventMessageTypeEnum {

	/**
	 * 新商品和服务订单事件
	 */
	PRODUCT_ORDER_NEW

}

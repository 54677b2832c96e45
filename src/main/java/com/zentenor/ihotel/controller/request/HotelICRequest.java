package com.zentenor.ihotel.controller.request;

import lombok.Data;

/**
 * IC卡、指纹查询条件
 */
@Data
public class HotelICRequest {

    /** 房间编号 */
    private String roomNo;

    /** 用户类型 */
    private String userType;

    /** 创建日期 yyyy-MM-dd */
    private String createTime;

    /** 关键字 */
    private String keyWord;
}

/*
 * Detail view of one user order that flattens order, room type, bill and door lock data into one
 * object. Ids go out as strings, every BigDecimal amount goes through BigDecimalSerializer as a
 * two-decimal string, and every time field uses "yyyy-MM-dd HH:mm:ss".
 */
package com.zentenor.ihotel.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.zentenor.ihotel.util.BigDecimalSerializer;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 用户订单详情：订单信息，入住后带账单读数，入住中带门锁密码；没有id和remark，账单复制不会覆盖订单的值
 */
@Data
public class UserOrderDetailVO {

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long orderId;

    private String orderNo;

    private String roomNo;

    private String roomTypeName;

    private String roomTypeMasterImg;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime enableStartTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime enableEndTime;

    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal payAmount;

    /**
     * Statuses are string codes, not enums; the tests read orderStatu values such as "5" directly
     * from hotel_order.
     */
    private String orderStatu;

    private String bizStatu;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;

    private String userName;

    private String userPhone;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime mayIntoTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime payTime;

    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal roomTypeUsualPrice;

    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal roomTypeDiscountPrice;

    /**
     * Meter readings and unit prices are text fields, so unlike the BigDecimal amounts they are
     * written as they are, with no rounding.
     */
    private String startOfWater;

    private String endOfWater;

    private String startOfElectric;

    private String endOfElectric;

    private String priceOfWater;

    private String priceOfElectric;

    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal shouldFree;

    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal realFree;

    private String lockRealtimePassword;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime passwordStartTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime passwordEndTime;
}

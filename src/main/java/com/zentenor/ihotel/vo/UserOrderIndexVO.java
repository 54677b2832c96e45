/*
 * One row of a user's order list: a subset of the detail view's order fields, with the order id
 * named id instead of orderId. Ids go out as strings, the amount as a two-decimal string, and
 * times as "yyyy-MM-dd HH:mm:ss".
 */
package com.zentenor.ihotel.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.zentenor.ihotel.util.BigDecimalSerializer;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 用户订单列表项
 */
@Data
public class UserOrderIndexVO {

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long id;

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

    private String orderStatu;

    private String bizStatu;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;
}

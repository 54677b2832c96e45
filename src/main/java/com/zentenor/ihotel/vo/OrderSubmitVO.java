/*
 * Reply to an order submission, built with the Lombok builder; the order id is sent as a string
 * and the amount as a two-decimal string.
 */
package com.zentenor.ihotel.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.zentenor.ihotel.util.BigDecimalSerializer;

import java.math.BigDecimal;

import lombok.Builder;
import lombok.Data;

/**
 * 提交订单结果，金额大于0时带支付链接
 */
@Data
@Builder
public class OrderSubmitVO {

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long orderId;

    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal payAmount;

    private String payUrl;
}

/*
 * Result of settling a checkout bill: the order and bill it concerns, the outcome code, and the
 * amount still owed or to be returned. Both amounts are written as two-decimal strings.
 */
package com.zentenor.ihotel.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.zentenor.ihotel.util.BigDecimalSerializer;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 退房账单处理结果：flag 1-退款 2-需补交 3-已结算
 */
@Data
public class OrderBillHandleVO {

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long orderId;

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long billId;

    private String flag;

    /** 需补交金额 */
    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal supperFee;

    /** 退回金额 */
    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal refundFee;
}

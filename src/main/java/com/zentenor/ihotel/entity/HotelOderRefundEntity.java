/*
 * Row of hotel_order_refund that links an order number to a refund order number, with the refunded
 * amount and a creation time.
 */
package com.zentenor.ihotel.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 订单退款记录表
 */
@Data
@TableName("hotel_order_refund")
public class HotelOderRefundEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    @TableId
    private Long id;
    private String orderNo;
    private String refundOrderNo;
    /** 退款金额，单位:分 */
    private Integer refundAmount;
    /**
     * Jackson writes and reads createTime with the yyyy-MM-dd HH:mm:ss pattern.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;
}

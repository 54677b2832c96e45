/*
 * Row of hotel_order: who booked, which room and room type, the stay window, the amount paid, two
 * status codes and a soft-delete flag.
 */
package com.zentenor.ihotel.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 订单表
 */
@Data
@TableName("hotel_order")
public class HotelOrderEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id, roomId and roomTypeId are sent as JSON strings so large Long values stay exact in
     * JavaScript clients.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    @TableId
    private Long id;
    /** 订单编号 */
    private String orderNo;
    /** 下单用户卡号 */
    private String userFlag;
    private String userName;
    private String userPhone;
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long roomId;
    private String roomNo;
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long roomTypeId;
    private String roomTypeName;
    private String roomTypeMasterImg;
    /**
     * All time fields of this entity use the yyyy-MM-dd HH:mm:ss pattern in JSON.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime enableStartTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime enableEndTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime mayIntoTime;
    /**
     * BigDecimal keeps the paid amount free of floating-point rounding.
     */
    private BigDecimal payAmount;
    private String remark;
    /** 订单状态 OrderStatuEnum */
    private String orderStatu;
    /** 账单状态 OrderBillStatuEnum */
    private String bizStatu;
    /** 删除标识：1-未删除/0-已删除 */
    private String deleteFlag;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime payTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;
}

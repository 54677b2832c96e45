/*
 * Holds one row of table hotel_order_bill for MyBatis-Plus, tying a bill to an order and a room by
 * id, and Lombok generates its accessors, equals, hashCode and toString.
 */
package com.zentenor.ihotel.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

@Data
@TableName("hotel_order_bill")
public class HotelOrderBillEntity implements Serializable{
    private static final long serialVersionUID = -2516247656651418396L;
    /**
     * Primary key, written to JSON as a string so that ids above 2^53 keep full precision in
     * JavaScript clients.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    @TableId
    private Long    id;
    private Long    hotelOrderId;
    private Long    roomId;
    /**
     * Meter readings and unit prices are kept as strings, while the money amounts below use
     * BigDecimal.
     */
    private String  startOfWater; //开始度数
    private String  endOfWater;   //结束度数
    private String  startOfElectric; //开始度数
    private String  endOfElectric;   //结束度数
    private String  priceOfWater;    // 水单价
    private String  priceOfElectric; //电单价
    private BigDecimal  totalFree;
    private BigDecimal  discountFree;
    private BigDecimal  shouldFree;
    private BigDecimal  realFree;
    private String  statu;
    private LocalDateTime finishTime;
    private String  remark;
}

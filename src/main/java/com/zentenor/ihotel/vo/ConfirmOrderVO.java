/*
 * Carries the figures shown when a guest confirms a booking: stay window, room type, room count,
 * prices, deposit and free water and electricity quotas. Lombok generates the accessors, and
 * Jackson writes the times as "yyyy-MM-dd HH:mm:ss" and every money field through
 * BigDecimalSerializer.
 */
package com.zentenor.ihotel.vo;

import com.zentenor.ihotel.util.BigDecimalSerializer;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class ConfirmOrderVO {

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;

    private Integer nums;

    /**
     * Written as a JSON string rather than a number, so 64-bit ids stay exact for JavaScript
     * clients, whose numbers lose precision past 2^53.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long roomTypeId;

    private String  roomTypeName;

    private Integer freeNum;

    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal discountPrice;

    //押金
    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal deposit;

    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal totalAmount;
    //水费
    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal priceOfWater;
    //电费
    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal priceOfElectric;
    //免费额度水费
    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal freeQuotaOfWater;
    //免费额度电费
    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal freeQuotaOfElectric;
    //免费额度水电费总额
    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal freeTotal;



}

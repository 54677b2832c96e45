/*
 * Carries the fields a client sends to place a room booking: the stay window, the room type, the
 * amount to pay, contact name and phone, expected arrival time and an optional remark. Bean
 * Validation rejects null times, ids and amounts and blank contact fields. Jackson parses the
 * three timestamps only in the "yyyy-MM-dd HH:mm:ss" shape.
 */
package com.zentenor.ihotel.controller.request;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * Lombok generates the accessors that Jackson and the validator go through, plus equals, hashCode
 * and toString over every field. Remark is the only field left unconstrained.
 */
@Data
public class SubmitOrderRequest {

    /**
     * 入住开始时间
     */
    @NotNull(message = "入住时间不能为空")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime enableStartTime;

    /**
     * 预订结束时间
     */
    @NotNull(message = "离店时间不能为空")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime enableEndTime;

    /**
     * 房间类型id
     */
    @NotNull(message = "房间类型id不能为空")
    private Long roomTypeId;



    /**
     * 需付总金额
     */
    @NotNull(message = "需付总金额不能为空")
    private BigDecimal payAmount;


    /**
     * 联系人姓名
     */
    @NotBlank(message = "联系人姓名不能为空")
    private String userName;

    /**
     * 联系人电话
     */
    @NotBlank(message = "联系人电话不能为空")
    private String userPhone;

    /**
     * 预计到店时间
     */
    @NotNull(message = "预计到店时间不能为空")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime mayIntoTime;

    /**
     * 备注
     */
    private String remark;








}

package com.zentenor.ihotel.controller.request;

import java.time.LocalDate;

import javax.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * @description: 确认订单实体类
 */
@Data
public class ConfrimOrderRequest {
    /**
     * 入住时间
     */
    @NotNull(message = "入住时间不能为空")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private LocalDate startTime;
    /**
     * 离店时间
     */
    @NotNull(message = "离店时间不能为空")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private LocalDate endTime;
    /**
     * 房型id
     */
    @NotNull(message = "房型id不能为空")
    private Long roomTypeId;
}

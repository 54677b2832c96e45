/*
 * Both dates are required and bind from yyyy-MM-dd request parameters through @DateTimeFormat; a
 * date in another format fails binding before validation runs.
 */
package com.zentenor.ihotel.controller.request;

import java.time.LocalDate;

import javax.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 房型列表查询：入住和离店日期
 */
@Data
public class RoomTypeQueryRequest {

    @NotNull(message = "入住时间不能为空")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private LocalDate startDate;

    @NotNull(message = "离店时间不能为空")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private LocalDate endDate;
}

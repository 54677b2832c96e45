/*
 * Names a room and a day range for marking it dirty, with all three values required.
 */
package com.zentenor.ihotel.controller.request;

import java.time.LocalDate;

import javax.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * The days carry no time part, and Spring's binder parses them from "yyyy-MM-dd" text.
 */
@Data
public class ToDirtyRequest {

    /**
     * 房间id
     */
    @NotNull(message = "不能为空")
    private Long roomId;

    /**
     * 开始时间
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @NotNull(message = "不能为空")
    private LocalDate startDay;

    /**
     * 结束时间
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @NotNull(message = "不能为空")
    private LocalDate endDay;
}

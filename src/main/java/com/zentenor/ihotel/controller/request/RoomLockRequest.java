/*
 * Room lock body: a date range, the set of room ids and an optional remark. Dates bind from
 * yyyy-MM-dd parameters.
 */
package com.zentenor.ihotel.controller.request;

import java.time.LocalDate;
import java.util.Set;

import javax.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 锁房request
 */
@Data
public class RoomLockRequest {

    @NotNull(message = "不能为空")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private LocalDate startDate;

    @NotNull(message = "不能为空")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private LocalDate endDate;

    @NotNull(message = "不能为空")
    private Set<Long> roomId;

    private String remark;
}

/*
 * Both months are plain strings without validation annotations, so either may be null.
 */
package com.zentenor.ihotel.controller.request;

import lombok.Data;

/**
 * 统计报表查询，起止月份格式 yyyy-MM
 */
@Data
public class StatisticalReportRequest {

    private String startTime;

    private String endTime;
}

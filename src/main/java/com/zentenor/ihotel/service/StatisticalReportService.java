/*
 * Statistical report service that adds a paged report query and an export to the servlet response
 * to the inherited MyBatis-Plus CRUD.
 */
package com.zentenor.ihotel.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.controller.request.StatisticalReportRequest;
import com.zentenor.ihotel.entity.StatisticalReportEntity;
import com.zentenor.ihotel.vo.ReportVO;

import javax.servlet.http.HttpServletResponse;

/**
 * (StatisticalReport)表服务接口
 *
 */
public interface StatisticalReportService extends IService<StatisticalReportEntity> {

    ReportVO queryReport(PageParam pageParam, StatisticalReportRequest statisticalReportRequest);

    /**
     * Unlike queryReport, the export takes the filter but no PageParam, and it writes into the
     * response.
     */
    void downLoadReport(HttpServletResponse response, StatisticalReportRequest statisticalReportRequest);
}

/*
 * Serves two admin report endpoints under report, both taking a StatisticalReportRequest bound
 * from query parameters and handing all work to StatisticalReportService. queryReport also binds a
 * PageParam and returns the service's ReportVO wrapped in an ok CommonResult. downLoadReport
 * passes the raw servlet response to the service, so the export is written there and the method
 * itself returns nothing. The controller holds no state beyond the injected service.
 */
package com.zentenor.ihotel.controller;

import com.zentenor.ihotel.anno.AdminLoginCheck;
import com.zentenor.ihotel.common.utils.CommonResult;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.controller.request.StatisticalReportRequest;
import com.zentenor.ihotel.service.StatisticalReportService;
import com.zentenor.ihotel.vo.ReportVO;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 统计报表控制器
 */
@RestController
@RequestMapping("report")
public class StatisticalReportController {
    @Autowired
    private StatisticalReportService statisticalReportService;

    /**
     * 查询报表
     */
    @GetMapping("queryReport")
    @AdminLoginCheck
    public CommonResult queryReport(@RequestHeader("admin_token") String adminToken, PageParam pageParam, StatisticalReportRequest request) {
        // PageParam and the request object are filled by Spring from query parameters; the
        // admin_token header must be present for binding but is not read in this body.
        ReportVO reportVO = statisticalReportService.queryReport(pageParam, request);
        return CommonResult.ok().setResult(reportVO);
    }

    /**
     * 导出 入住情况报表/客房增值消费报表
     *
     * @param response response
     * @param request  统计报表提交参数
     */
    @GetMapping("downLoadReport")
    @AdminLoginCheck
    public void downLoadReport(@RequestHeader("admin_token") String adminToken, HttpServletResponse response, StatisticalReportRequest request) {
        // With a void return and the response handed over, whatever the service writes to response
        // is the whole reply; no CommonResult is produced.
        statisticalReportService.downLoadReport(response, request);
    }

}

/*
 * Serves the monthly statistics report in two ways: a paged list of stored report rows with
 * payment totals, and an Excel download of per-order details for a month range. Both append "-01
 * 00:00:00" to the request's start and end months, parse them with TimeConstant.DEFAULT_DTF, and
 * use the end month's last second as the upper bound. The page view reads StatisticalReportEntity
 * rows directly. The download pulls orders with their bills from HotelOrderService and prices
 * water and electricity through its check and calculate methods.
 */
package com.zentenor.ihotel.service.impl;

import com.alibaba.excel.EasyExcel;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.ihotel.common.utils.MyQuery;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.constant.TimeConstant;
import com.zentenor.ihotel.controller.request.StatisticalReportRequest;
import com.zentenor.ihotel.dao.StatisticalReportDao;
import com.zentenor.ihotel.entity.HotelOrderBillEntity;
import com.zentenor.ihotel.entity.HotelOrderEntity;
import com.zentenor.ihotel.entity.StatisticalReportEntity;
import com.zentenor.ihotel.entity.SystemSettingEntity;
import com.zentenor.ihotel.service.HotelOrderService;
import com.zentenor.ihotel.service.StatisticalReportService;
import com.zentenor.ihotel.service.SystemSettingService;
import com.zentenor.ihotel.vo.AdminOrderIndexVO;
import com.zentenor.ihotel.vo.HotelAndBillVO;
import com.zentenor.ihotel.vo.ReportVO;
import com.zentenor.ihotel.vo.StatisticalReportVO;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service("statisticalReportService")
public class StatisticalReportServiceImpl extends ServiceImpl<StatisticalReportDao, StatisticalReportEntity> implements StatisticalReportService {
    @Autowired
    private HotelOrderService hotelOrderService;
    @Autowired
    private SystemSettingService systemSettingService;

    @Override
    public ReportVO queryReport(PageParam pageParam, StatisticalReportRequest request) {

        ReportVO reportVO = new ReportVO();
        DateTimeFormatter df = TimeConstant.DEFAULT_DTF;
        QueryWrapper<StatisticalReportEntity> queryWrapper = new QueryWrapper<>();
        // The four totals start at zero, so an empty page reports zero for each.
        BigDecimal electricTotalPayment = BigDecimal.ZERO;
        BigDecimal waterTotalPayment = BigDecimal.ZERO;
        BigDecimal refundTotalPayment = BigDecimal.ZERO;
        BigDecimal totalPayment = BigDecimal.ZERO;
        // The time filter applies only when both bounds are given; otherwise all rows are paged. A
        // value that does not parse once the suffix is appended throws DateTimeParseException.
        if (StringUtils.hasText(request.getStartTime()) && StringUtils.hasText(request.getEndTime())) {
            String startLocalTime = request.getStartTime() + "-01 00:00:00";
            LocalDateTime startLocal = LocalDateTime.parse(startLocalTime, df);
            String endLocalTime = request.getEndTime() + "-01 00:00:00";
            // between is inclusive. The end bound is the last second of the end month, so that
            // month's row, saved at 00:00:01 on its first day, is included.
            LocalDateTime endLocal = LocalDateTime.parse(endLocalTime, df).plusMonths(1).minusSeconds(1);
            queryWrapper.between("time", startLocal, endLocal);
        }
        // The newest months come first.
        queryWrapper.orderByDesc("time");
        IPage<StatisticalReportEntity> page = this.page(new MyQuery<StatisticalReportEntity>().getPage(pageParam), queryWrapper);
        List<StatisticalReportEntity> list = new ArrayList<>();
        List<StatisticalReportEntity> entityList = page.getRecords();
        for (StatisticalReportEntity entity : entityList) {

            // Formatting each time and parsing it back through DEFAULT_DTF keeps only the fields
            // that pattern holds.
            LocalDateTime time = entity.getTime();
            String localTime = df.format(time);
            entity.setTime(LocalDateTime.parse(localTime, df));
            list.add(entity);

            // The totals sum only the rows on the current page, not every row that matches the
            // filter.
            electricTotalPayment = electricTotalPayment.add(entity.getElectricPayment());
            waterTotalPayment = waterTotalPayment.add(entity.getWaterPayment());
            refundTotalPayment = refundTotalPayment.add(entity.getRefundPayment());
            totalPayment = totalPayment.add(entity.getTotalPayment());
        }
        reportVO.setElectricTotalPayment(electricTotalPayment);
        reportVO.setWaterTotalPayment(waterTotalPayment);
        reportVO.setRefundTotalPayment(refundTotalPayment);
        reportVO.setTatolPayment(totalPayment);
        // The page's records are replaced with the same entities, in the same order, after their
        // times were reset.
        page.setRecords(list);
        PageUtils pageUtils = new PageUtils(page);
        reportVO.setPage(pageUtils);
        return reportVO;
    }

    @Override
    public void downLoadReport(HttpServletResponse response, StatisticalReportRequest request) {
        DateTimeFormatter df = TimeConstant.DEFAULT_DTF;
     LocalDateTime endLocal = null;
     LocalDateTime startLocal = null;
        // If either bound is missing, both stay null and are passed on as null to
        // queryByMonthHotelOrder.
        if (StringUtils.hasText(request.getStartTime()) && StringUtils.hasText(request.getEndTime())) {
            String startLocalTime = request.getStartTime() + "-01 00:00:00";
            startLocal = LocalDateTime.parse(startLocalTime, df);
            String endLocalTime = request.getEndTime() + "-01 00:00:00";
            // The last second of the end month, so orders paid any day of it are included.
            endLocal = LocalDateTime.parse(endLocalTime, df).plusMonths(1).minusSeconds(1);

        }
        List<AdminOrderIndexVO> list= hotelOrderService.queryByMonthHotelOrder(startLocal,endLocal);
        List<StatisticalReportVO> statisticalReportVOList=new ArrayList<>();
        list.forEach(orderAndBill->{
            HotelAndBillVO hotelAndBillVO = new HotelAndBillVO();
            StatisticalReportVO statisticalReportVO = new StatisticalReportVO();
            HotelOrderEntity order =orderAndBill.getOrder();
            HotelOrderBillEntity orderBill=orderAndBill.getOrderBill();
            hotelAndBillVO.setOrderNo(order.getOrderNo());
            hotelAndBillVO.setRoomNo(order.getRoomNo());
            hotelAndBillVO.setOrderStatu(order.getOrderStatu());
            hotelAndBillVO.setPayTime(order.getPayTime());
            // The start reading, end reading and price are fetched from the bill by field name
            // through check and passed to calculate. Its string result is later parsed with new
            // BigDecimal, which throws NumberFormatException for non-numeric text.
            String startOfElectric = hotelOrderService.check(orderBill, "startOfElectric");
            String endOfElectric = hotelOrderService.check(orderBill, "endOfElectric");
            String priceOfElectric = hotelOrderService.check(orderBill, "priceOfElectric");
            String calculateElectric = hotelOrderService.calculate(startOfElectric, endOfElectric, priceOfElectric);
            hotelAndBillVO.setElectricity(calculateElectric);
            String startOfWater = hotelOrderService.check(orderBill, "startOfWater");
            String endOfWater = hotelOrderService.check(orderBill, "endOfWater");
            String priceOfWater = hotelOrderService.check(orderBill, "priceOfWater");
            String calculateWater = hotelOrderService.calculate(startOfWater, endOfWater, priceOfWater);
            hotelAndBillVO.setWaterBill(calculateWater);
            // The settings are fetched again for every order.
            SystemSettingEntity systemSetting = systemSettingService.get();
            // The nights between the two dates, e.g. Dec 31 to Jan 2 gives 2.
            int housDay = (int) ChronoUnit.DAYS.between(order.getEnableStartTime().toLocalDate(), order.getEnableEndTime().toLocalDate());
            statisticalReportVO.setOrderNo(order.getOrderNo());
            statisticalReportVO.setRoomNo(order.getRoomNo());
            statisticalReportVO.setWaterPayment(new BigDecimal(calculateWater));
            statisticalReportVO.setElectricPayment(new BigDecimal(calculateElectric));
            statisticalReportVO.setTotalFree(systemSetting.getFreeTotal());
            // The deposit setting times the nights, e.g. 100 × 3 nights = 300.
            statisticalReportVO.setHousAmount(systemSetting.getDeposit().multiply(new BigDecimal(housDay)));
            statisticalReportVO.setPayAmount(order.getPayAmount());
            statisticalReportVO.setCreateTime(order.getCreateTime());
            statisticalReportVO.setFinishTime(order.getPayTime());
            // Every row gets the same fixed status text, whatever order.getOrderStatu holds.
            statisticalReportVO.setStatu("支付完成");
            statisticalReportVOList.add(statisticalReportVO);
        });
        try {
            // The current epoch milliseconds keep file names distinct. URL-encoding in UTF-8 lets
            // the non-ASCII name travel in the Content-disposition header.
            String fileName = URLEncoder.encode("统计报表明细" + new Date().getTime(), "UTF-8");
            // 设置下载文件的文档格式
            response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            // 设置下载文件的编码格式
            response.setCharacterEncoding("utf-8");
            // 设置下载文件值
            response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");
            // The headers are set before the output stream is written; EasyExcel takes its columns
            // from StatisticalReportVO.
            EasyExcel.write(response.getOutputStream(), StatisticalReportVO.class).sheet("统计报表明细").doWrite(statisticalReportVOList);

        } catch (Exception e) {
            // Any failure, including a write error, is only printed, so the caller gets no
            // exception and the client may receive a partial file.
            e.printStackTrace();
        }
    }
}

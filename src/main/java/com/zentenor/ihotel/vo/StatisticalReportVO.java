/*
 * Holds one order row of a statistical report, used both as an EasyExcel export row and as a
 * Jackson JSON payload. Each field becomes a column with the titled header, 25 characters wide.
 * The five money amounts are written to JSON through BigDecimalSerializer. The two timestamps are
 * written to Excel through LocalDateTimeConverter.
 */
package com.zentenor.ihotel.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.zentenor.ihotel.conver.aliexcel.LocalDateTimeConverter;
import com.zentenor.ihotel.util.BigDecimalSerializer;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Lombok generates the getters and setters. Only createTime carries a fixed JSON pattern, so
 * finishTime's JSON form follows the ObjectMapper's own LocalDateTime handling and may differ from
 * createTime's.
 */
@Data
public class StatisticalReportVO {
    /**
     * 订单号
     */
    @ExcelProperty("订单编号")
    @ColumnWidth(25)
    private String orderNo;

    /**
     * 房间编号
     */
    @ExcelProperty("房间编号")
    @ColumnWidth(25)
    private String roomNo;

    /**
     * 水费
     */
    @ExcelProperty("水费(元)")
    @JsonSerialize(using = BigDecimalSerializer.class)
    @ColumnWidth(25)
    private BigDecimal waterPayment;

    /**
     * 电费
     */
    @ExcelProperty("电费(元)")
    @JsonSerialize(using = BigDecimalSerializer.class)
    @ColumnWidth(25)
    private BigDecimal electricPayment;

    /**
     * 水电减免
     */
    @ExcelProperty("水电减免(元)")
    @JsonSerialize(using = BigDecimalSerializer.class)
    @ColumnWidth(25)
    private BigDecimal totalFree;

    /**
     * 押金
     */
    @ExcelProperty("住房押金(元)")
    @JsonSerialize(using = BigDecimalSerializer.class)
    @ColumnWidth(25)
    private BigDecimal housAmount;

    /**
     * 支付费用
     */
    @ExcelProperty("支付金额(元)")
    @JsonSerialize(using = BigDecimalSerializer.class)
    @ColumnWidth(25)
    private BigDecimal payAmount;

    /**
     * 创建时间 (下单时间)
     */
    @ExcelProperty(value = "下单时间", converter = LocalDateTimeConverter.class)
    @ColumnWidth(25)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;

    /**
     * 完成时间
     */
    @ExcelProperty(value = "完成时间", converter = LocalDateTimeConverter.class)
    @ColumnWidth(25)
    private LocalDateTime finishTime;

    /**
     * 订单状态
     */
    @ExcelProperty("订单状态")
    @ColumnWidth(25)
    private String statu;
}

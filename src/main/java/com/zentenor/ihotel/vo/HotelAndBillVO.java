/*
 * Holds one checkout bill row that is both exported to a spreadsheet through EasyExcel and written
 * to JSON by Jackson. Each field's ExcelProperty gives its column header and ColumnWidth its
 * column width. Payment status and the two timestamps pass through custom Excel converters, and
 * the timestamps also use a fixed JSON date pattern. The two prepayment amounts are BigDecimal and
 * go through a custom JSON serializer, while the electricity and water charges are plain strings
 * with no numeric formatting.
 */
package com.zentenor.ihotel.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.zentenor.ihotel.conver.aliexcel.LocalDateTimeConverter;
import com.zentenor.ihotel.conver.aliexcel.PayStatuConverter;
import com.zentenor.ihotel.util.BigDecimalSerializer;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Lombok supplies the getters and setters that Jackson uses to reach the private fields, and
 * equals and hashCode compare all nine fields.
 */
@Getter
@Setter
/**
 * 结账单VO
 *
 */
@ToString
@EqualsAndHashCode
public class HotelAndBillVO {

    /**
     * 订单编号
     */
    @ExcelProperty("订单编号")
    @ColumnWidth(25)
    private String orderNo;

    /**
     * 支付状态
     */
    @ExcelProperty(value="支付状态", converter = PayStatuConverter.class)
    @ColumnWidth(15)
    private String orderStatu;

    /**
     * 房间号
     */
    @ExcelProperty("房间编号")
    @ColumnWidth(15)
    private String roomNo;

    /**
     * 电费
     */
    @ExcelProperty("电费")
    @ColumnWidth(15)
    private String electricity;

    /**
     * 水费
     */
    @ExcelProperty("水费")
    @ColumnWidth(15)
    private String waterBill;

    /**
     * 收预付款
     */
    @ExcelProperty("收预付款")
    @ColumnWidth(15)
    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal acceptPayment;

    /**
     * 退预付款
     */
    @ExcelProperty("退预付款")
    @ColumnWidth(15)
    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal refundPayment;

    /**
     * 创建时间
     */
    @ExcelProperty(value = "创建时间", converter = LocalDateTimeConverter.class)
    @ColumnWidth(25)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;

    /**
     * 支付时间
     */
    @ExcelProperty(value = "支付时间", converter = LocalDateTimeConverter.class)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ColumnWidth(25)
    private LocalDateTime payTime;
}

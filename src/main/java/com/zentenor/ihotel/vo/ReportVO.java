/*
 * Bundles the four report totals with one page of StatisticalReportEntity records. Each BigDecimal
 * total goes through BigDecimalSerializer when written to JSON, and the page object uses Jackson's
 * default handling.
 */
package com.zentenor.ihotel.vo;

import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.entity.StatisticalReportEntity;
import com.zentenor.ihotel.util.BigDecimalSerializer;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.math.BigDecimal;

/**
 * Lombok's Data gives a no-argument constructor plus getters and setters, so every field stays
 * null until it is set.
 */
@Data
@ToString
@EqualsAndHashCode
/**
 * 统计报表VO
 *
 */
public class ReportVO {

    /**
     * 水费总计
     */
    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal waterTotalPayment;

    /**
     * 电费总计
     */
    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal electricTotalPayment;

    /**
     * 退预付款总计
     */
    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal refundTotalPayment;

    /**
     * 营业额
     */
    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal tatolPayment;

    /**
     * 记录分页
     */
    private PageUtils<StatisticalReportEntity> page;


}

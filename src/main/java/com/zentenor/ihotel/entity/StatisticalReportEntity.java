/*
 * Maps rows of hotel_statistical_report, each holding a reporting period with water, electricity,
 * refund and total payment amounts. Lombok generates the accessors and constructors, and every
 * amount goes through BigDecimalSerializer when written to JSON.
 */
package com.zentenor.ihotel.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.zentenor.ihotel.util.BigDecimalSerializer;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description: 报表实体类
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("hotel_statistical_report")
public class StatisticalReportEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    /**
     * The pattern writes only year and month, so the day and time of day held here never appear in
     * JSON output.
     */
    @JsonFormat(pattern = "yyyy-MM")
    private LocalDateTime time;

    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal waterPayment;

    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal electricPayment;

    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal refundPayment;

    /**
     * This value is stored as given; nothing here derives it from the other three amounts.
     */
    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal totalPayment;

}

/*
 * Describes one fingerprint record as a row of the hotel_fingerprint table through MyBatis-Plus,
 * and as one spreadsheet row for EasyExcel import or export. Lombok's @Data generates the getters,
 * setters, equals, hashCode and toString that both libraries use to read and fill the fields. In
 * Excel, user type, the three timestamps and status pass through custom converters. In JSON, the
 * timestamps are written as yyyy-MM-dd HH:mm:ss.
 */
package com.zentenor.ihotel.entity;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zentenor.ihotel.conver.aliexcel.LocalDateTimeConverter;
import com.zentenor.ihotel.conver.aliexcel.StatuConverter;
import com.zentenor.ihotel.conver.aliexcel.UserTypeConverter;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @description: 指纹表
 */
@TableName("hotel_fingerprint")
@Data
public class HotelFingerprintEntity implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after the class is recompiled; changing it
     * makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -7572076669937973983L;

    /**
     * Kept out of the spreadsheet, as is lockUserId; MyBatis-Plus by default treats a field named
     * id as the table's primary key.
     */
    @ExcelIgnore
    private Long id;

    /** 指纹编号 */
    @ExcelProperty("指纹编码")
    @ColumnWidth(value = 25)
    private String fingerprintNumber;

    /** 房间编号 */
    @ExcelProperty("房间编号")
    @ColumnWidth(25)
    private String roomNo;

    /** 指纹所有者 */
    @ExcelProperty("指纹所有者")
    @ColumnWidth(25)
    private String holderName;

    /** 指纹用户类型 */
    @ExcelProperty(value = "用户类型",converter = UserTypeConverter.class)
    @ColumnWidth(25)
    private String userType;

    /** 生效时间 */
    @ExcelProperty(value = "生效时间",converter = LocalDateTimeConverter.class)
    @ColumnWidth(25)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime takeTime;

    /** 失效时间 */
    @ExcelProperty(value = "失效时间",converter = LocalDateTimeConverter.class)
    @ColumnWidth(25)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime failureTime;

    /** 创建时间 */
    @ExcelProperty(value = "创建时间",converter = LocalDateTimeConverter.class)
    @ColumnWidth(25)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;

    /** 是否可用 */
    @ExcelProperty(value = "状态",converter = StatuConverter.class)
    @ColumnWidth(15)
    private String statu;

    /** 锁主ID */
    @ExcelIgnore
    private String lockUserId;


}

/*
 * Holds one IC card record, mapped to the hotel_ic table by MyBatis-Plus and to a spreadsheet row
 * by EasyExcel, with Lombok generating the accessors both use. Its columns mirror the fingerprint
 * record, with cardNumber in place of the fingerprint code. Bean Validation limits user type and
 * status to the single characters 0 or 1. That check runs only when a caller validates the object,
 * and a null value passes the pattern.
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

import javax.validation.constraints.Pattern;

/**
 * @description: IC卡
 */
@TableName("hotel_ic")
@Data
public class HotelICEntity implements Serializable {

    /**
     * Pins the serialized form so that instances written earlier still deserialize after
     * recompilation.
     */
    private static final long serialVersionUID = -303697187911177808L;

    /**
     * Left out of the Excel columns, as is lockUserId, so a spreadsheet row carries only the
     * card's visible details.
     */
    @ExcelIgnore
    private Long id;

    /** IC卡号 */
    @ExcelProperty("IC卡号")
    @ColumnWidth(25)
    private String cardNumber;

    /** 房间编号 */
    @ExcelProperty("房间编号")
    @ColumnWidth(25)
    private String roomNo;

    /** 持卡人姓名 */
    @ExcelProperty("持卡人姓名")
    @ColumnWidth(25)
    private String holderName;

    /** IC用户类型 */
    @ExcelProperty(value = "用户类型",converter = UserTypeConverter.class)
    @ColumnWidth(25)
    @Pattern(regexp = "[0-1]", message = "是否可用只能为0或者为1")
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
    @Pattern(regexp = "[0-1]", message = "是否可用只能为0或者为1")
    private String statu;

    /** 锁主ID */
    @ExcelIgnore
    private String lockUserId;

}

/*
 * Excel cell converter for LocalDateTime fields that formats and parses text with
 * TimeConstant.DEFAULT_DTF.
 */
package com.zentenor.ihotel.conver.aliexcel;

import com.alibaba.excel.converters.Converter;
import com.alibaba.excel.enums.CellDataTypeEnum;
import com.alibaba.excel.metadata.CellData;
import com.alibaba.excel.metadata.GlobalConfiguration;
import com.alibaba.excel.metadata.property.ExcelContentProperty;
import com.zentenor.ihotel.constant.TimeConstant;

import java.time.LocalDateTime;

/**
 * LocalDateTime与"yyyy-MM-dd HH:mm:ss"文本互转，空值写为空串
 */
public class LocalDateTimeConverter implements Converter<LocalDateTime> {

    @Override
    public Class supportJavaTypeKey() {
        return LocalDateTime.class;
    }

    @Override
    public CellDataTypeEnum supportExcelTypeKey() {
        return CellDataTypeEnum.STRING;
    }

    @Override
    public LocalDateTime convertToJavaData(CellData cellData, ExcelContentProperty contentProperty,
                                           GlobalConfiguration globalConfiguration) {
        // Reading needs text in DEFAULT_DTF's pattern; a blank cell or any other format makes
        // parse throw DateTimeParseException.
        return LocalDateTime.parse(cellData.getStringValue(), TimeConstant.DEFAULT_DTF);
    }

    @Override
    public CellData convertToExcelData(LocalDateTime value, ExcelContentProperty contentProperty,
                                       GlobalConfiguration globalConfiguration) {
        // Null is written as an empty text cell rather than a missing cell.
        return new CellData(value == null ? "" : TimeConstant.DEFAULT_DTF.format(value));
    }
}

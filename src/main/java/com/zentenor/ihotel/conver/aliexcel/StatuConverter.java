/*
 * Writes status codes as Chinese labels through label and reads cells back as their raw text;
 * subclasses change only the labels.
 */
package com.zentenor.ihotel.conver.aliexcel;

import com.alibaba.excel.converters.Converter;
import com.alibaba.excel.enums.CellDataTypeEnum;
import com.alibaba.excel.metadata.CellData;
import com.alibaba.excel.metadata.GlobalConfiguration;
import com.alibaba.excel.metadata.property.ExcelContentProperty;

/**
 * 可用状态字段转换："1"可用，"0"已注销
 */
public class StatuConverter implements Converter<String> {

    @Override
    public Class supportJavaTypeKey() {
        return String.class;
    }

    @Override
    public CellDataTypeEnum supportExcelTypeKey() {
        return CellDataTypeEnum.STRING;
    }

    @Override
    public String convertToJavaData(CellData cellData, ExcelContentProperty contentProperty,
                                    GlobalConfiguration globalConfiguration) {
        // Reading does not map a label back to its code: a cell holding 可用 comes in as 可用, not as
        // "1".
        return cellData.getStringValue();
    }

    @Override
    public CellData convertToExcelData(String value, ExcelContentProperty contentProperty,
                                       GlobalConfiguration globalConfiguration) {
        return new CellData(label(value));
    }

    protected String label(String value) {
        // Any value other than "1" or "0", including null, becomes 未知状态.
        return "1".equals(value) ? "可用" : "0".equals(value) ? "已注销" : "未知状态";
    }
}

/*
 * Adapts order-status strings for EasyExcel, and its read and write directions are not symmetric.
 * Reading returns the cell's text unchanged. Writing turns codes "0" through "5" into Chinese
 * status labels.
 */
package com.zentenor.ihotel.conver.aliexcel;

import com.alibaba.excel.converters.Converter;
import com.alibaba.excel.enums.CellDataTypeEnum;
import com.alibaba.excel.metadata.CellData;
import com.alibaba.excel.metadata.GlobalConfiguration;
import com.alibaba.excel.metadata.property.ExcelContentProperty;

/**
 * 订单状态字段转换
 */
public class PayStatuConverter implements Converter<String> {


    /**
     * EasyExcel selects this converter for Java String properties.
     */
    @Override
    public Class supportJavaTypeKey() {
        return String.class;
    }

    @Override
    public CellDataTypeEnum supportExcelTypeKey() {
        return CellDataTypeEnum.STRING;
    }

    /**
     * Reading does no reverse mapping, so an imported label stays as label text, not a code.
     */
    @Override
    public String convertToJavaData(CellData cellData, ExcelContentProperty contentProperty,
                                    GlobalConfiguration globalConfiguration) throws Exception {
        return cellData.getStringValue();
    }
    @Override
    public CellData convertToExcelData(String value, ExcelContentProperty contentProperty,
                                       GlobalConfiguration globalConfiguration) throws Exception {

        String orderStatu;
        // Calling equals on the literal lets a null value reach the unknown-status branch without
        // a NullPointerException.
        if("0".equals(value)){
            orderStatu="已取消";
        }else if("1".equals(value)){
            orderStatu="待支付";
        }else if("2".equals(value)){
            orderStatu="待入住";
        }else if("3".equals(value)){
            orderStatu="已入住";
        }else if("4".equals(value)){
            orderStatu="待结账";
        }else if("5".equals(value)){
            orderStatu="已完成";
        }else{
            // Every other input, such as "6" or null, is written as the unknown-status label.
            orderStatu= "未知状态";
        }
        return new CellData(orderStatu);
    }
}

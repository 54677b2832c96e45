/*
 * Keeps StatuConverter's reading and writing and overrides only label, with user-type names and
 * its own unknown text.
 */
package com.zentenor.ihotel.conver.aliexcel;

/**
 * 用户类型字段转换："0"员工，"1"住客
 */
public class UserTypeConverter extends StatuConverter {

    @Override
    protected String label(String value) {
        return "0".equals(value) ? "员工" : "1".equals(value) ? "住客" : "未知类型";
    }
}

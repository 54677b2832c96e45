/*
 * Reports by reflection whether a named field of an object is null. Only fields declared on the
 * object's own class are found, because getDeclaredField does not search superclasses, so an
 * inherited field counts as missing and gives true.
 */
package com.zentenor.ihotel.util;

import java.lang.reflect.Field;

/**
 * 对象字段工具
 */
public class FiledUtil {

    /**
     * 对象为null、没有该字段或字段值为null时返回true
     */
    public static boolean checkObjFieldsIsNull(Object obj, String fieldName) {
        if (obj == null) {
            return true;
        }
        try {
            Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(obj) == null;
        } catch (ReflectiveOperationException e) {
            return true;
        }
    }
}

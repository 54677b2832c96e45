/*
 * Marks a method whose argument at a 1-based position, the first by default, is validated by
 * ParamCheckAspect before the method runs.
 */
package com.zentenor.ihotel.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 校验接口的第index个参数(从1开始)，失败时返回INVALID_PARAM
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamCheck {

    int index() default 1;
}

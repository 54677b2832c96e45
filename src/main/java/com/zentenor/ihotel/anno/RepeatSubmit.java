/*
 * Marks a method that may run only once per submit token; RepeatSubmitAspect enforces it, and
 * TOKEN is currently the only limit type.
 */
package com.zentenor.ihotel.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 防重复提交
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RepeatSubmit {

    enum Type {
        /**
         * 请求头request_token携带的提交令牌只能使用一次
         */
        TOKEN
    }

    Type limitType() default Type.TOKEN;
}

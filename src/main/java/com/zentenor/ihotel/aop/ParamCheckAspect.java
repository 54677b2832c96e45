/*
 * Validates one argument of each @ParamCheck method with the injected Bean Validation Validator
 * and, on any violation, returns a fail CommonResult without calling the method. At @Order(2) it
 * runs after LoginCheckAspect and before RepeatSubmitAspect, so on a method carrying both
 * annotations an invalid body never reaches the submit-token check.
 */
package com.zentenor.ihotel.aop;

import com.zentenor.ihotel.anno.ParamCheck;
import com.zentenor.ihotel.common.exception.BizCodeEnume;
import com.zentenor.ihotel.common.utils.CommonResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 按@ParamCheck的index(从1开始)校验接口参数，失败时返回INVALID_PARAM及各字段的提示
 */
@Aspect
@Component
@Order(2)
public class ParamCheckAspect {

    @Autowired
    private Validator validator;

    @Around("@annotation(paramCheck)")
    public Object check(ProceedingJoinPoint point, ParamCheck paramCheck) throws Throwable {
        // index is 1-based, so index 1 reads getArgs()[0]; 0 or a value past the argument count
        // throws ArrayIndexOutOfBoundsException.
        Object param = point.getArgs()[paramCheck.index() - 1];
        // A null argument skips validation and the call proceeds.
        Set<ConstraintViolation<Object>> violations = param == null ? Set.of() : validator.validate(param);
        if (violations.isEmpty()) {
            return point.proceed();
        }
        Map<String, String> map = new HashMap<>();
        // Keys are property paths such as "password"; when two constraints fail on one property,
        // the later put replaces the earlier message.
        violations.forEach(v -> map.put(v.getPropertyPath().toString(), v.getMessage()));
        return CommonResult.fail(Integer.toString(BizCodeEnume.INVALID_PARAM.getCode()), BizCodeEnume.INVALID_PARAM.getMsg()).setResult(map);
    }
}

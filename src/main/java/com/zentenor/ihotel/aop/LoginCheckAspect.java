/*
 * Around advice for methods annotated @AdminLoginCheck or @UserLoginCheck. check reads the named
 * header from the current request and turns it into JWT claims, each advice pulls its identity
 * claim out, and proceed publishes a LoginUserDTO in the shared static threadLocal for the length
 * of the call. @Order(1) makes this aspect run first among the three aspects here, so
 * ParamCheckAspect and RepeatSubmitAspect already see the user. A missing token, a rejected token
 * or a missing identity claim ends the request with an RRException before the target runs.
 */
package com.zentenor.ihotel.aop;

import com.zentenor.ihotel.common.exception.BizCodeEnume;
import com.zentenor.ihotel.common.exception.RRException;
import com.zentenor.ihotel.dto.LoginUserDTO;
import com.zentenor.ihotel.util.JWTUtil;

import io.jsonwebtoken.Claims;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 登录校验：管理员接口校验admin_token，用户接口校验user_token，登录信息放入threadLocal，调用结束后清除
 */
@Aspect
@Component
@Order(1)
public class LoginCheckAspect {

    /**
     * Holds the caller only while an annotated method runs; a thread that is not inside such a
     * call gets null from get().
     */
    public static ThreadLocal<LoginUserDTO> threadLocal = new ThreadLocal<>();

    @Around("@annotation(com.zentenor.ihotel.anno.AdminLoginCheck)")
    public Object adminCheck(ProceedingJoinPoint point) throws Throwable {
        Claims claims = check("admin_token");
        // The claim is cast to String, so an admin_id stored as another JSON type throws
        // ClassCastException here.
        String adminId = (String) claims.get("admin_id");
        if (!StringUtils.hasText(adminId)) {
            throw new RRException(BizCodeEnume.PERMISSION_DENIED);
        }
        // Long.valueOf needs a decimal admin_id: "42" becomes adminId 42, while a non-numeric
        // value throws NumberFormatException. userType "1" marks an admin caller.
        return proceed(point, LoginUserDTO.builder().adminId(Long.valueOf(adminId)).userType("1").build());
    }

    @Around("@annotation(com.zentenor.ihotel.anno.UserLoginCheck)")
    public Object userCheck(ProceedingJoinPoint point) throws Throwable {
        Claims claims = check("user_token");
        String cardNumber = (String) claims.get("card_number");
        if (!StringUtils.hasText(cardNumber)) {
            throw new RRException(BizCodeEnume.PERMISSION_DENIED);
        }
        // identity_type is copied without a check and may be null; userType "2" marks a user
        // caller.
        return proceed(point, LoginUserDTO.builder().cardNumber(cardNumber)
                .identityType((String) claims.get("identity_type")).userType("2").build());
    }

    private Claims check(String header) {
        // currentRequestAttributes throws IllegalStateException when no request is bound to the
        // thread, so these advices work only on calls made while serving an HTTP request.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        String token = request.getHeader(header);
        // Null, empty and whitespace-only header values all count as a missing token.
        if (!StringUtils.hasText(token)) {
            throw new RRException(BizCodeEnume.TOKEN_IS_EMPTY);
        }
        Claims claims = JWTUtil.checkJWT(token);
        // A null result from checkJWT is the only failure signal checked here, and it is reported
        // as TOKEN_INVALID.
        if (claims == null) {
            throw new RRException(BizCodeEnume.TOKEN_INVALID);
        }
        return claims;
    }

    private Object proceed(ProceedingJoinPoint point, LoginUserDTO user) throws Throwable {
        // Set before proceeding so the inner advices and the target can read the caller.
        threadLocal.set(user);
        try {
            return point.proceed();
        } finally {
            // Removed in finally, even when the target throws, so a pooled worker thread does not
            // carry this caller into the next request it serves.
            threadLocal.remove();
        }
    }
}

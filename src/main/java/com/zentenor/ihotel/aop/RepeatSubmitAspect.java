/*
 * Lets a @RepeatSubmit method run once per submit token. It builds a Redis key from the logged-in
 * card number and the request_token header, deletes that key, and proceeds only if the delete
 * removed something. A delete is one atomic Redis command, so two concurrent requests with the
 * same token cannot both pass. At @Order(3) it runs after LoginCheckAspect has filled threadLocal.
 */
package com.zentenor.ihotel.aop;

import com.zentenor.ihotel.anno.RepeatSubmit;
import com.zentenor.ihotel.common.exception.BizCodeEnume;
import com.zentenor.ihotel.common.exception.RRException;
import com.zentenor.ihotel.constant.RedisKey;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 防重复提交：TOKEN方式下删除getOrderToken生成的提交令牌，删除失败(令牌不存在或已使用)即为重复提交
 */
@Aspect
@Component
@Order(3)
public class RepeatSubmitAspect {

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Around("@annotation(repeatSubmit)")
    public Object check(ProceedingJoinPoint point, RepeatSubmit repeatSubmit) throws Throwable {
        if (repeatSubmit.limitType() == RepeatSubmit.Type.TOKEN) {
            HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
            // Precondition: the method must also carry @UserLoginCheck, otherwise
            // threadLocal.get() is null here and the call fails with NullPointerException.
            String key = String.format(RedisKey.SUBMIT_ORDER_TOKEN_KEY_FOR_TOKEN,
                    LoginCheckAspect.threadLocal.get().getCardNumber(), request.getHeader("request_token"));
            // delete returns TRUE only when the key existed; a missing or already used token, or a
            // null reply, counts as a repeat submit.
            if (!Boolean.TRUE.equals(redisTemplate.delete(key))) {
                throw new RRException(BizCodeEnume.REPEAT_SUBMIT);
            }
        }
        return point.proceed();
    }
}

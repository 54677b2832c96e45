/*
 * Sends notifications through a remote notice service and manages the access token those calls
 * need. getApplicationToken returns the token cached in Redis, or asks doGetApplicationToken for a
 * new one and caches it for the reported lifetime. sendNotice appends that token to the request
 * URL, so every notice depends on the token path first.
 */
package com.zentenor.ihotel.component;

import com.zentenor.ihotel.common.exception.BizCodeEnume;
import com.zentenor.ihotel.common.exception.RRException;
import com.zentenor.ihotel.config.WeixiaoConfig;
import com.zentenor.ihotel.constant.RedisKey;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

@Component
public class WeiXiaoComponent {

    private static final Logger log = LoggerFactory.getLogger(WeiXiaoComponent.class);

    @Autowired
    private WeixiaoConfig weixiaoConfig;

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    /**
     * 获取应用凭证，缓存到redis
     */
    public String getApplicationToken() {
        // A non-blank cached token skips the remote token request.
        String token = stringRedisTemplate.opsForValue().get(RedisKey.WEI_XIAO_SERVICE_TOKEN);
        if (StringUtils.hasText(token)) {
            return token;
        }

        Map<String, Object> jsonMap = doGetApplicationToken();
        String accessToken = jsonMap.get("access_token").toString();
        String expiresIn = jsonMap.get("expires_in").toString();
        // expires_in is parsed as seconds, so "7200" keeps the token in Redis for 7200 seconds.
        stringRedisTemplate.opsForValue().set(RedisKey.WEI_XIAO_SERVICE_TOKEN, accessToken, Long.valueOf(expiresIn), TimeUnit.SECONDS);
        return accessToken;
    }

    /**
     * 给指定的微信用户发送小程序通知
     *
     * @param customs 自定义跳转页面小程序，第一个为小程序id，第二个为页面地址
     */
    public void sendNotice(List<String> cards, String digest, String title, String content, List<String> customs) {
        // The token is fetched outside the try, so a token failure escapes as RRException instead
        // of being logged below.
        String uri = weixiaoConfig.getServiceHost() + "cgi-bin/notice/send?access_token=" + getApplicationToken();
        Map<String, String> params = new HashMap<>();
        try {
            ObjectMapper mapper = new ObjectMapper();
            // cards is stored as a single JSON array string, e.g. ["a","b"], inside the parameter
            // map.
            params.put("cards", mapper.writeValueAsString(cards));
            params.put("title", title);
            params.put("content", content);
            params.put("sender", "智慧公寓");
            params.put("digest", digest);
            // customs is sent only with exactly two entries; any other size or null omits it
            // silently.
            if (customs != null && customs.size() == 2) {
                params.put("customs", mapper.writeValueAsString(customs));
            }

            RestTemplate client = new RestTemplate();
            // A plain HashMap body is written as a JSON object by RestTemplate's Jackson
            // converter.
            ResponseEntity<String> tokenResponse = client.postForEntity(uri,
                    params, String.class);
            String body = tokenResponse.getBody();
            log.info("微校发送通知返回结果【{}】", body);
        } catch (Exception e) {
            // Send errors are only logged, so callers get no signal that the notice failed.
            log.error("微校发送通知错误【{}】", e.getMessage());
        }
    }


    /**
     * Requests a new token and returns the parsed JSON response as a map; getApplicationToken
     * reads access_token and expires_in from it.
     */
    private Map<String, Object> doGetApplicationToken() {
        String uri = weixiaoConfig.getServiceHost() + "cgi-bin/oauth2/token";
        Map<String, String> tokenParams = new HashMap<>();
        tokenParams.put("app_key", weixiaoConfig.getAppKey());
        tokenParams.put("app_secret", weixiaoConfig.getAppSecret());
        // The token is requested with client credentials, using the configured app key, secret and
        // ocode.
        tokenParams.put("grant_type", "client_credentials");
        tokenParams.put("scope", "base");
        tokenParams.put("ocode", weixiaoConfig.getOcode());
        try {
            RestTemplate client = new RestTemplate();
            ResponseEntity<String> tokenResponse = client.postForEntity(uri,
                    tokenParams, String.class);
            String body = tokenResponse.getBody();
            // 响应体含access_token，只记录状态码
            log.info("微校请求token返回结果【{}】", tokenResponse.getStatusCode());

            ObjectMapper mapper = new ObjectMapper();
            Map<String, Object> jsonMap = mapper.readValue(body,
                    new TypeReference<Map<String, Object>>() {});
            return jsonMap;
        } catch (Exception e) {
            log.error("微校请求token【{}】", e.getMessage());
            // Parse and transport errors are both wrapped in one third-party failure.
            throw new RRException(BizCodeEnume.THIRD_PARTY_SERVICE_CALL_FAILED, "微校请求token异常");
        }
    }
}

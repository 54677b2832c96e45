/*
 * Calls a remote water and electricity meter service and returns readings or control results.
 * Every request goes through queryData, which JSON-encodes the parameters, encrypts them, signs
 * operatorId, the encrypted data, the timestamp and seq, and posts them as a form. It then
 * verifies the response signature before decrypting the returned data. Except for the token
 * request itself, each public call first gets a token from queryToken, which reuses the copy
 * cached in Redis until it expires.
 */
package com.zentenor.ihotel.component;

import com.zentenor.ihotel.common.exception.BizCodeEnume;
import com.zentenor.ihotel.common.exception.RRException;
import com.zentenor.ihotel.config.WaterElectricConfig;
import com.zentenor.ihotel.constant.RedisKey;
import com.zentenor.ihotel.util.WaterElectricDataEncAndDecUtil;
import com.zentenor.ihotel.util.WaterElectricSignUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

@Component
public class WaterElectricComponent {

    private static final Logger log = LoggerFactory.getLogger(WaterElectricComponent.class);

    private static final DateTimeFormatter DTF = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Autowired
    private WaterElectricConfig waterElectricConfig;

    /**
     * 请求平台获取token
     */
    public String queryToken() {
        // A non-blank cached token is returned without any remote call.
        String token = stringRedisTemplate.opsForValue().get(RedisKey.WATER_AND_ELECTRIC_SERVICE_TOKEN);
        if (StringUtils.hasText(token)) {
            return token;
        }

        Map<String, String> map = new HashMap<>();
        map.put("operatorSecret", waterElectricConfig.getOperatorSecret());

        try {
            // The token request carries no token header, because queryData only adds one for
            // non-blank tokens.
            JsonNode jsonNode = queryData("queryToken", map, null);
            String accessToken = jsonNode.get("accessToken").asText();
            long ttl = jsonNode.get("tokenAvailableTime").asLong();
            // The cache lifetime comes from the response, so a tokenAvailableTime of 7200 makes
            // the key expire after 7200 seconds, and the next call fetches a fresh token.
            stringRedisTemplate.opsForValue().set(RedisKey.WATER_AND_ELECTRIC_SERVICE_TOKEN,
                    accessToken, ttl, TimeUnit.SECONDS);
            return accessToken;
        } catch (Exception e) {
            // Any failure is replaced with this token-specific error, including a signature error
            // from queryData or a missing accessToken field.
            throw new RRException(BizCodeEnume.THIRD_PARTY_SERVICE_CALL_FAILED, "请求水电接口-获取token异常");
        }
    }

    /**
     * 根据点位ID查询电表实时数据
     */
    public String queryPowerRealTimeData(String pointId) {
        Map<String, String> map = new HashMap<>();
        map.put("pointId", pointId);

        try {
            // queryToken runs before the request and may itself throw its own RRException, which
            // this catch then rewraps.
            JsonNode jsonNode = queryData("queryPowerRealTimeData", map, queryToken());
            log.info("读取电表数据【{}】", jsonNode.toString());
            // Only the bm field is returned as text; if it is absent, the resulting exception is
            // turned into the error below.
            return jsonNode.get("bm").asText();
        } catch (Exception e) {
            throw new RRException(BizCodeEnume.THIRD_PARTY_SERVICE_CALL_FAILED, "请求水电接口-获取电表实时数据异常");
        }
    }

    /**
     * 根据点位ID查询水表最后一次历史累积量
     */
    public String queryLastHistoryCumulantInfo(String pointId) {
        Map<String, String> map = new HashMap<>();
        map.put("pointId", pointId);
        // pointType is always sent as the fixed value "2" for this query.
        map.put("pointType", "2");

        try {
            JsonNode jsonNode = queryData("queryLastHistoryCumulantInfo", map, queryToken());
            log.info("读取水电表数据【{}】", jsonNode.toString());
            return jsonNode.get("bm").asText();
        } catch (Exception e) {
            throw new RRException(BizCodeEnume.THIRD_PARTY_SERVICE_CALL_FAILED, "请求水电接口-获取水电表实时数据异常");
        }
    }

    /**
     * 电表远程控制
     */
    public JsonNode remoteDisconnect(String pointId, String operType) {
        Map<String, String> map = new HashMap<>();
        map.put("pointId", pointId);
        map.put("operType", operType);

        try {
            // The whole decrypted response node is returned, so callers read its fields
            // themselves.
            return queryData("remoteDisconnect", map, queryToken());
        } catch (Exception e) {
            throw new RRException(BizCodeEnume.THIRD_PARTY_SERVICE_CALL_FAILED, "请求水电接口-远程控制水电表异常");
        }
    }


    /**
     * 请求水电数据
     *
     * @param uri
     *          接口地址
     * @param paramMap
     *          请求参数
     * @param token
     *          请求头token
     */
    private JsonNode queryData(String uri, Map<String, String> paramMap, String token) throws Exception {
        ObjectMapper mapper = new ObjectMapper();

        // 对请求参数进行加密
        String encode = WaterElectricDataEncAndDecUtil.dataEncode(mapper.writeValueAsString(paramMap), waterElectricConfig.getDataSecret(), waterElectricConfig.getDataSecretIv());
        // timeStamp is a 14-digit local time string; seq is constant for every request.
        String seq = "0001";
        String timeStamp = DTF.format(LocalDateTime.now());
        // Because the body is a MultiValueMap, RestTemplate posts it as a URL-encoded form.
        MultiValueMap<String, String> requestMap = new LinkedMultiValueMap<>();
        requestMap.add("operatorId", waterElectricConfig.getOperatorId());
        requestMap.add("data", encode);
        requestMap.add("timeStamp", timeStamp);
        requestMap.add("seq", seq);
        // The signature covers operatorId, the encrypted data with spaces turned into '+',
        // timeStamp and seq, concatenated in that order.
        String signSrc = waterElectricConfig.getOperatorId() + encode.replaceAll(" ", "+") + timeStamp + seq;
        String sig = WaterElectricSignUtil.sign(signSrc, waterElectricConfig.getSignKey());
        requestMap.add("sig", sig);

        RestTemplate restTemplate = new RestTemplate();

        // 初始化请求头
        HttpHeaders headers = new HttpHeaders();

        // queryToken passes null here, so only the other calls send the token header.
        if (StringUtils.hasText(token)) {
            headers.add("token", token);
        }

        HttpEntity<MultiValueMap<String, String>> formEntity = new HttpEntity<MultiValueMap<String, String>>(requestMap, headers);
        log.info("=======开始请求数据=======");
        // 获取接口返回的数据
        ResponseEntity<String> responseEntity = restTemplate.postForEntity(waterElectricConfig.getServiceHost() + uri, formEntity, String.class);
        log.info("=======请求成功===========");
        String body = responseEntity.getBody();

        JsonNode jsonNode = mapper.readTree(body);
        // A ret other than "0" is only logged; the signature check below decides whether the call
        // throws.
        if (!"0".equals(jsonNode.get("ret").asText())) {
            log.error("接口请求失败，【{}】", body);
        }

        // 对接口返回的数据的安全性进行处理
        String encryptedData = jsonNode.get("data").asText().replaceAll(" ", "+");
        // The response signature is checked over operatorId, data, msg and ret in that order.
        String resultSigStr = jsonNode.get("operatorId").asText() + encryptedData + jsonNode.get("msg").asText() + jsonNode.get("ret").asText();
        String localSign = WaterElectricSignUtil.sign(resultSigStr, waterElectricConfig.getSignKey());
        String remoteSign = jsonNode.get("sig").asText();
        // A blank or differing remote signature stops processing before any decryption.
        if (!StringUtils.hasText(remoteSign) || !remoteSign.equals(localSign)) {
            log.error("接口验签失败，本地签名【{}】，远程签名【{}】", localSign, remoteSign);
            throw new RRException(BizCodeEnume.THIRD_PARTY_SERVICE_CALL_FAILED, "请求水电接口-验签失败");
        }
        // 对接口返回的数据进行解密
        String data = WaterElectricDataEncAndDecUtil.dataDecode(encryptedData, waterElectricConfig.getDataSecret(), waterElectricConfig.getDataSecretIv());
        if (!StringUtils.hasText(data)) {
            log.error("水电服务接口data解密失败");
        }
        // 得到实时数据
        return mapper.readTree(data);
    }
}

/*
 * Signs, verifies and encrypts data for the bank payment interface. sign builds a canonical
 * parameter string and hashes it through DoorLockMD5Util. verifySign reruns sign with the open key
 * added and compares the result with the received sign. The encrypt and decrypt methods pass the
 * data and open key to AesUtils.
 */
package com.zentenor.ihotel.util;

import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.springframework.util.StringUtils;

/**
 * 农商行支付接口工具。
 * 签名：除sign外的非空参数按参数名排序拼成 k1=v1&k2=v2 ，取MD5大写十六进制；参数中须含open_key。
 * 数据加密：AES/ECB/PKCS5Padding，密钥为open_key的MD5摘要(16字节)，密文Base64。
 */
public class JXNXSPayUtil {

    public static String sign(Map<String, String> params) {
        // TreeMap orders keys by natural String order, and blank values and sign itself are
        // dropped, so {b=2, a=1, c="", sign=X} gives the source "a=1&b=2".
        String src = new TreeMap<>(params).entrySet().stream()
                .filter(e -> !"sign".equals(e.getKey()) && StringUtils.hasText(e.getValue()))
                .map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining("&"));
        return DoorLockMD5Util.getMD5(src).toUpperCase();
    }

    /**
     * 用open_key校验参数中的sign
     */
    public static Boolean verifySign(Map<String, String> params, String openKey) {
        String sign = params.get("sign");
        if (!StringUtils.hasText(sign)) {
            return false;
        }
        // Copying leaves the caller's map untouched, and put replaces any open_key the caller
        // passed, so the check always uses the given key.
        Map<String, String> signParams = new TreeMap<>(params);
        signParams.put("open_key", openKey);
        // Case is ignored, so a lowercase hex signature matches the uppercase one that sign
        // returns.
        return sign.equalsIgnoreCase(sign(signParams));
    }

    public static String handleEncrypt(String data, String openKey) throws Exception {
        return AesUtils.encrypt(data, openKey);
    }

    public static String decrypt(String data, String openKey) {
        return AesUtils.decrypt(data, openKey);
    }
}

/*
 * Computes the HmacMD5 of the UTF-8 content, keyed by the UTF-8 bytes of signKey, and returns the
 * 16-byte digest as 32 uppercase hex characters.
 */
package com.zentenor.ihotel.util;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 水电平台签名：HmacMD5，大写十六进制
 */
public class WaterElectricSignUtil {

    public static String sign(String content, String signKey) throws Exception {
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec(signKey.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
        return HexFormat.of().withUpperCase().formatHex(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }
}

/*
 * Returns the 32-character lowercase hex MD5 of a string's UTF-8 bytes; JXNXSPayUtil upper-cases
 * it for signatures.
 */
package com.zentenor.ihotel.util;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

/**
 * MD5摘要，小写十六进制
 */
public class DoorLockMD5Util {

    public static String getMD5(String content) {
        return DigestUtils.md5DigestAsHex(content.getBytes(StandardCharsets.UTF_8));
    }
}

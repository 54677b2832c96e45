/*
 * Encrypts a door lock request body: the UTF-8 text goes to AesUtils.crypt with the secret's UTF-8
 * bytes as key and a null IV, and the ciphertext comes back Base64-encoded.
 */
package com.zentenor.ihotel.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * 门锁请求体加密：AES/ECB/PKCS5Padding，密钥为appSecret的UTF-8字节(16/24/32位)，输出Base64
 */
public class DoorLockAESUtil {

    public static String encrypt(String content, String appSecret) {
        try {
            return Base64.getEncoder().encodeToString(AesUtils.crypt(Cipher.ENCRYPT_MODE, "AES/ECB/PKCS5Padding",
                    appSecret.getBytes(StandardCharsets.UTF_8), null, content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Checked failures from the cipher call come out unchecked, with the cause kept.
            throw new IllegalArgumentException("门锁请求加密失败", e);
        }
    }
}

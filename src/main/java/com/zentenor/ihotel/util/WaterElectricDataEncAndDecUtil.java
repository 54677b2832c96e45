/*
 * Encrypts and decrypts data for the water and electricity platform with AES-CBC and PKCS5
 * padding. Given the same secret and IV, dataEncode and dataDecode undo each other. Both pass the
 * UTF-8 bytes of the secret and IV to AesUtils.crypt, and AES needs a 16, 24 or 32-byte key and
 * CBC a 16-byte IV.
 */
package com.zentenor.ihotel.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * 水电平台数据加解密：AES/CBC/PKCS5Padding，密钥dataSecret、向量dataSecretIv(均为16位)，密文Base64
 */
public class WaterElectricDataEncAndDecUtil {

    public static String dataEncode(String data, String secret, String iv) throws Exception {
        return Base64.getEncoder().encodeToString(AesUtils.crypt(Cipher.ENCRYPT_MODE, "AES/CBC/PKCS5Padding",
                secret.getBytes(StandardCharsets.UTF_8), iv.getBytes(StandardCharsets.UTF_8), data.getBytes(StandardCharsets.UTF_8)));
    }

    public static String dataDecode(String data, String secret, String iv) throws Exception {
        // The basic Base64 decoder is used here, so line breaks in the ciphertext are rejected
        // rather than skipped.
        return new String(AesUtils.crypt(Cipher.DECRYPT_MODE, "AES/CBC/PKCS5Padding",
                secret.getBytes(StandardCharsets.UTF_8), iv.getBytes(StandardCharsets.UTF_8), Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }
}

/*
 * Encrypts and decrypts strings with AES. encrypt and decrypt both turn the text key into an AES
 * key with md5Key, pass the bytes through crypt, and carry the ciphertext as Base64. encrypt lets
 * checked exceptions escape, while decrypt turns any failure into an IllegalArgumentException.
 */
package com.zentenor.ihotel.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES工具：AES/ECB/PKCS5Padding，密钥为key的MD5摘要(16字节)，密文Base64。
 * decrypt解密门锁返回的临时密码(key为锁id)，也用于农商行接口数据(key为open_key)
 */
public class AesUtils {

    public static String encrypt(String content, String key) throws Exception {
        return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, "AES/ECB/PKCS5Padding", md5Key(key), null,
                content.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String content, String key) {
        try {
            return new String(crypt(Cipher.DECRYPT_MODE, "AES/ECB/PKCS5Padding", md5Key(key), null,
                    Base64.getDecoder().decode(content)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A wrong key, bad Base64 or bad padding all end here, with the cause attached.
            throw new IllegalArgumentException("AES解密失败", e);
        }
    }

    private static byte[] md5Key(String key) throws Exception {
        // MD5 always yields 16 bytes, so a key string of any length gives an AES-128 key.
        return MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * AES加解密，iv为null时不用向量(ECB)
     */
    static byte[] crypt(int mode, String transformation, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        // ECB takes no IV and Cipher.init rejects one for it, so encrypt and decrypt use the null
        // branch; a mode such as CBC would need the else branch.
        if (iv == null) {
            cipher.init(mode, keySpec);
        } else {
            cipher.init(mode, keySpec, new IvParameterSpec(iv));
        }
        return cipher.doFinal(data);
    }
}

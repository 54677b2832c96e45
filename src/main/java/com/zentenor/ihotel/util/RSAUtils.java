/*
 * Turns a Base64 PKCS#8 private key string into a PrivateKey, and decrypts Base64 RSA PKCS#1 v1.5
 * ciphertext with that key back into UTF-8 text.
 */
package com.zentenor.ihotel.util;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA工具：私钥为Base64的PKCS#8，密文为RSA/ECB/PKCS1Padding加密后的Base64
 */
public class RSAUtils {

    public static PrivateKey getPrivateKey(String privateKey) throws Exception {
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
        // keys wrapped over several lines still decode.
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKey)));
    }

    public static String decrypt(String content, PrivateKey privateKey) throws Exception {
        // A new Cipher is made on each call because Cipher objects keep state and are not meant to
        // be shared between threads.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(content)), StandardCharsets.UTF_8);
    }
}

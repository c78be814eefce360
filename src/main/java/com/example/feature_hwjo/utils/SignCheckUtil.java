/*
 * Checks an RSA signature over UTF-8 text. The Base64 public key becomes an X.509 key spec and the
 * Base64 signature is decoded, then Signature.verify gives the result. The three-argument form
 * passes SHA256WithRSA as the algorithm.
 */
package com.example.feature_hwjo.utils;

import com.huawei.hms.support.log.common.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 签名校验工具类
 */
public class SignCheckUtil {
    /**
     * 默认签名校验算法
     */
    private static final String DEFAULT_VERIFY_ALGORITHM = "SHA256WithRSA";

    /**
     * 验签
     *
     * @param content 原文
     * @param sign    签名值
     * @param key     公钥
     * @return true:验签通过 false：验签失败
     */
    public static boolean doCheck(String content, String sign, String key) {
        return doCheck(content, sign, key, DEFAULT_VERIFY_ALGORITHM);
    }

    /**
     * 验签
     *
     * @param content         原文
     * @param sign            签名值
     * @param key             公钥
     * @param signAlgorithms  公钥算法，null或者空串使用默认
     * @return true:验签通过 false：验签失败
     */
    public static boolean doCheck(String content, String sign, String key, String signAlgorithms) {
        // A null signature or key returns false before any key parsing is done.
        if (sign == null) {
            return false;
        }

        if (key == null) {
            return false;
        }

        // A null or empty algorithm falls back to the default, and the choice is printed to
        // stdout.
        if (signAlgorithms == null || signAlgorithms.length() == 0) {
            signAlgorithms = DEFAULT_VERIFY_ALGORITHM;
            System.out.println("doCheck, algorithm: " + signAlgorithms);
        }

        try {
            // The key is always parsed as RSA, so a non-RSA signature algorithm fails at
            // initVerify and the method returns false.
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(key);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            final Signature signature = Signature.getInstance(signAlgorithms);
            signature.initVerify(pubKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign));
        } catch (final RuntimeException e) {
            throw e;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

/*
 * Holds a fixed public key string and returns it through a static getter.
 */
package com.example.feature_hwjo.utils;

public class Key {
    private static final String publicKey = "";

    public static String getPublicKey() {
        return publicKey;
    }
}

/*
 * Offers a static log hook that takes a tag and a value and does nothing.
 */
package com.example.feature_hwjo.utils;

public class Util {
    public static void printLog(String tag, Object s) {
    }
}

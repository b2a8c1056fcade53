/*
 * Holds a null-or-empty string test; the private constructor prevents instances.
 */
package com.org.smartdoor.utils;

/**
 * 字符串工具
 */
public final class Strings {
    private Strings() {
    }

    // null 或 "" 为空
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

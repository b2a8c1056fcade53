/*
 * Checks that strings consist only of hex digits in either case, with at least one digit in each
 * piece.
 */
package com.org.smartdoor.utils;

public class HexStringRegex {

    // 给定字符串是否为16进制有效字符串,分割字符串（正则表达式）由separateRegex指定
    public static Boolean isHexStringWithSeparateRegex(String hexStr, String separateRegex) {
        String regex = "^[A-Fa-f0-9]+$";
        // 利用正则表达式分割字符串str得到一个字符串数组
        String[] hexSubStrs = hexStr.split(separateRegex);
        // With ":" as the separator, "AA:0b" passes, while "" or ":AA" fails because split yields
        // an empty piece. Trailing separators are dropped by split.
        for (String str : hexSubStrs) {
            if (!str.matches(regex)) {
                return false;
            }
        }
        return true;
    }

    // 给定字符串数组里的字符串，是否为全为16进制字符串
    public static Boolean isAllHexString(String[] hexStr) {
        String regex = "^[A-Fa-f0-9]+$";
        // An empty array gives true.
        for (String str : hexStr) {
            if (!str.matches(regex)) {
                return false;
            }
        }
        return true;
    }

    // 给定字符串是否为16进制字符串
    public static Boolean isHexString(String hexStr) {
        String regex = "^[A-Fa-f0-9]+$";
        if (hexStr.matches(regex)) {
            return true;
        }
        return false;

    }
}

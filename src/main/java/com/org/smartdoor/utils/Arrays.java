/*
 * Static helpers for byte arrays: reversing a whole array into a copy or a sub-range in place,
 * comparing contents, rendering bytes as bracketed lists or hex strings with an optional
 * separator, and parsing a hex string back into bytes. The methods share no state. Each hex
 * formatter runs one Formatter over a StringBuilder and changes the case of the whole result at
 * the end. The separator is skipped whenever Strings.isEmpty reports it empty.
 */
package com.org.smartdoor.utils;

import java.io.UnsupportedEncodingException;
import java.util.Formatter;

//字节数组工具
public final class Arrays {
    /**
     * The private constructor keeps the class from being instantiated, since every member is
     * static.
     */
    private Arrays() {
    }

    //翻转字节数组
    public static byte[] reverse(byte[] array) {
        if (array == null)
            return null;

        // Returns a new array and leaves the input unchanged. i walks forward from 0 while j walks
        // back from the length, so for {1, 2, 3} the loop writes tmp[2]=1, tmp[1]=2, tmp[0]=3. A
        // null input gives null and an empty input gives an empty array.
        int i = 0;
        int j = array.length;
        byte[] tmp = new byte[j];

        while (--j >= 0) {
            tmp[j] = array[i];
            i++;
        }

        return tmp;
    }

    //原地翻转字节数组的指定区间
    public static byte[] reverse(byte[] arr, int min, int max) {
        // Swaps inside the inclusive range min..max of arr itself and returns the same array, so
        // {1, 2, 3, 4} with min 1 and max 3 becomes {1, 4, 3, 2}. Both indices must lie inside the
        // array, and when min is not below max nothing changes.
        int i = min, j = max;
        byte tmp = (byte) 0;
        while (i < j) {
            tmp = arr[j];
            arr[j] = arr[i];
            arr[i] = tmp;

            i++;
            j--;
        }
        return arr;
    }

    /**
     * 比较两个字节数组
     *
     * @param a
     * @param b
     */
    public static Boolean equals(byte[] a, byte[] b) {
        // The same reference, including two nulls, counts as equal. One null or differing lengths
        // counts as not equal. Otherwise every byte is compared in order.
        if (a == b)
            return true;
        if (a == null || b == null)
            return false;
        if (a.length != b.length) {
            return false;
        }

        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    //字节数组转字符串
    public static String bytesToString(byte[] buffer) {
        if (buffer == null)
            return "null";
        // Each byte is masked with 0xff so negative bytes print as 0..ff, and no zero padding is
        // added, so {0x0A, (byte)0xFF} gives "[a, ff]".
        int iMax = buffer.length - 1;
        if (iMax == -1)
            return "[]";

        StringBuilder b = new StringBuilder(buffer.length * 6);
        b.append('[');

        b.append(Integer.toHexString(buffer[0] & 0xff));
        for (int i = 1; i <= iMax; i++) {
            b.append(", ").append(Integer.toHexString(buffer[i] & 0xff));
        }
        return b.append(']').toString();
    }

    public static String bytesToCharString(byte[] buffer) {
        if (buffer == null)
            return "null";
        int iMax = buffer.length - 1;
        if (iMax == -1)
            return "[]";

        StringBuilder b = new StringBuilder(buffer.length * 6);
        b.append('[');

        // The cast sign-extends, so a byte of 0x80 or above becomes a char from U+FF80 upward
        // rather than the Latin-1 character.
        b.append((char) buffer[0]);
        for (int i = 1; i <= iMax; i++) {
            b.append(", ").append((char) buffer[i]);
        }
        return b.append(']').toString();
    }

    // Convert to string.
    public static String bytesToString(byte[] udp, String encoding)
            throws UnsupportedEncodingException {
        // Decodes the whole array with the named charset; an unknown name throws
        // UnsupportedEncodingException.
        return new String(udp, encoding);
    }

    /**
     * 符号buffer转大写16进制字符串，如:[0xAA, 0xBB] >>> "AABB"
     *
     * @param buffer
     * @param separator 分隔符，若无分割符，则为空("" or null)。 如""; " "; ":"
     * @return
     */
    public static String bytesToUpperHexString(byte[] buffer, String separator) {
        if (buffer == null || buffer.length == 0) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            Formatter formatter = new Formatter(sb);
            // %02X pads each byte to two digits, so {0x0A, 0xBB} with ":" gives "0A:BB", and with
            // null or "" it gives "0ABB".
            formatter.format("%02X", buffer[0]);

            for (int i = 1; i < buffer.length; i++) {
                if (!Strings.isEmpty(separator)) {
                    sb.append(separator);
                }
                formatter.format("%02X", buffer[i]);
            }
            formatter.flush();
            formatter.close();
            String result = sb.toString();
            return result.toUpperCase();
        }
    }

    public static String bytesToPrefixedUpperHexString(byte[] buffer, String separator) {
        if (buffer == null || buffer.length == 0) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            Formatter formatter = new Formatter(sb);
            // Every byte gets the prefix, and the whole result is upper-cased at the end, so
            // {0xAA, 0xBB} with ", " gives "0XAA, 0XBB".
            formatter.format("0x%02X", buffer[0]);

            for (int i = 1; i < buffer.length; i++) {
                if (!Strings.isEmpty(separator)) {
                    sb.append(separator);
                }
                formatter.format("0x%02X", buffer[i]);
            }
            formatter.flush();
            formatter.close();
            String result = sb.toString();
            return result.toUpperCase();
        }
    }

    /**
     * 符号buffer转小写16进制字符串，如:[0xAA, 0xBB] >>> "aabb"
     *
     * @param buffer
     * @param separator 分隔符，若无分割符，则为空("" or null)
     * @return
     */
    public static String bytesToLowerHexString(byte[] buffer, String separator) {
        if (buffer == null || buffer.length == 0) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            Formatter formatter = new Formatter(sb);
            // Digits are formatted in upper case and the whole string is lower-cased at the end,
            // so {0xAA, 0xBB} with " " gives "aa bb".
            formatter.format("%02X", buffer[0]);
            for (int i = 1; i < buffer.length; i++) {
                if (!Strings.isEmpty(separator)) {
                    sb.append(separator);
                }
                formatter.format("%02X", buffer[i]);
            }
            formatter.flush();
            formatter.close();
            String result = sb.toString();
            return result.toLowerCase();
        }
    }

    public static String bytesToPrefixedLowerHexString(byte[] buffer, String separator) {
        if (buffer == null || buffer.length == 0) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            Formatter formatter = new Formatter(sb);
            // After lower-casing, {0xAA, 0xBB} with ":" gives "0xaa:0xbb".
            formatter.format("0x%02X", buffer[0]);
            for (int i = 1; i < buffer.length; i++) {
                if (!Strings.isEmpty(separator)) {
                    sb.append(separator);
                }
                formatter.format("0x%02X", buffer[i]);
            }
            formatter.flush();
            formatter.close();
            String result = sb.toString();
            return result.toLowerCase();
        }
    }

    /**
     * 16进制表示的字符串转换为字节数组
     *
     * @param hexString 16进制表示的字符串
     * @return byte[] 字节数组
     */
    public static byte[] hexToBytes(String hexString) {
        // hexString的长度对2取整，作为bytes的长度
        int len = hexString.length() / 2;
        // A null string throws here, and an odd length drops the last character, so "ABC" yields a
        // single byte.
        byte[] bytes = new byte[len];

        for (int i = 0; i < len; i++) {
            // 每两个字符解析为一个字节
            int index = i * 2;
            // Each pair is parsed in base 16 and narrowed to a byte, so "0AFF" gives {10, -1}. A
            // pair that is not hex throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hexString.substring(index, index + 2), 16);
        }
        return bytes;
    }
}

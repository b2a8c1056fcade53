/*
 * Reverses MAC byte order, for byte arrays or hex text.
 */
package com.org.smartdoor.ble;

public class MacUtils {


    public static byte[] reverseMac(byte[] src){

        // The result always has six bytes.
        byte[] ret = new byte[6];

        for(int i = 0;i < src.length;i++)
            ret[i] = src[src.length - i -1];

        return ret;
    }

    public static String reverseMac(String src){

        StringBuilder strBuilder =  new StringBuilder();

        int length = src.length();
        // Copies character pairs from the end, so "A1B2C3" becomes "C3B2A1".
        for(int i = 0;i < length;i += 2)
            strBuilder.append(src.substring(length - i - 2,length - i));

        return strBuilder.toString();
    }



}

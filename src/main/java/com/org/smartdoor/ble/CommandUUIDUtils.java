/*
 * Packs a door command into a 128-bit UUID built from a device id, a rolling sequence number, six
 * MAC bytes parsed from a 12-hex-digit string, an opcode, six payload bytes and a one-byte
 * additive checksum, each written as two hex digits. Both createUUID overloads use this layout and
 * differ only in where the six payload bytes come from. Both advance the shared static sequence on
 * every call.
 */
package com.org.smartdoor.ble;

import com.org.smartdoor.utils.RBQLog;

import java.util.UUID;

public class CommandUUIDUtils {
    /**
     * Last sequence number handed out. It starts at 1, so the first createUUID call uses 2, and it
     * is shared by both overloads and all callers.
     */
    private static int sequence = 1;

    /**
     * The payload bytes are day, hours, minutes, opcode2, dhours and dminutes, taken as given.
     * Unlike opcode they are not masked, so each must already lie in 0..0xff to print as two hex
     * digits.
     */
    public static UUID createUUID(int did,String mac,int opcode,int day,int hours, int minutes,int opcode2, int dhours,int dminutes) {
        RBQLog.i("deviceId:"+did);
        // The sequence is advanced before the length check, so a call that returns null still uses
        // up a sequence number.
        sequence = createSequence();
        if (mac.length() < 12) {
            return null;
        }
        String mac0s = mac.substring(0,2);
        String mac1s = mac.substring(2,4);
        String mac2s = mac.substring(4,6);
        String mac3s = mac.substring(6,8);
        String mac4s = mac.substring(8,10);
        String mac5s = mac.substring(10,12);
        RBQLog.i("code0s:"+mac0s+", code1s:"+mac1s+", code2s:"+mac2s+", code3s:"+mac3s+", code4s:"+mac4s+", code5s:"+mac5s);
        // Each pair is parsed as base 16, so "A5" gives 165; a pair that is not hex makes parseInt
        // throw NumberFormatException.
        int mac0 = Integer.parseInt(mac0s.replaceAll("^0[x|X]",""),16);
        int mac1 = Integer.parseInt(mac1s.replaceAll("^0[x|X]",""),16);
        int mac2 = Integer.parseInt(mac2s.replaceAll("^0[x|X]",""),16);
        int mac3 = Integer.parseInt(mac3s.replaceAll("^0[x|X]",""),16);
        int mac4 = Integer.parseInt(mac4s.replaceAll("^0[x|X]",""),16);
        int mac5 = Integer.parseInt(mac5s.replaceAll("^0[x|X]",""),16);
        opcode &= 0xff;
        // The checksum is the low byte of the sum of all fifteen fields, so a sum of 0x1F3 gives
        // 0xF3.
        int checkData = 0xff&(did+sequence+mac0+mac1+mac2+mac3+mac4+mac5+opcode+day+hours+minutes+opcode2+dhours+dminutes);
        RBQLog.i("发送的uuid:" + String.format("%02X%02X%02X%02X-%02X%02X-%02X%02X-%02X%02X-%02X%02X%02X%02X%02X%02X", did, sequence, mac0, mac1, mac2, mac3, mac4, mac5, opcode,day,hours,minutes,opcode2,dhours,dminutes,checkData));
        // The bytes are written in the reverse of the logged order: checksum first, then the
        // payload from last to first, opcode, the MAC from last to first, sequence, and device id
        // last.
        return UUID.fromString(String.format("%02X%02X%02X%02X-%02X%02X-%02X%02X-%02X%02X-%02X%02X%02X%02X%02X%02X", checkData,dminutes,dhours,opcode2,minutes,hours,day,opcode,mac5,mac4,mac3,mac2,mac1,mac0,sequence,did));
    }

    /**
     * The payload here is the first 12 characters of data, split into six hex pairs the same way
     * as the MAC.
     */
    public static UUID createUUID(int did,String mac,int opcode,String data) {
        RBQLog.i("deviceId:"+did);
        sequence = createSequence();
        if (mac.length() < 12) {
            return null;
        }
        String mac0s = mac.substring(0,2);
        String mac1s = mac.substring(2,4);
        String mac2s = mac.substring(4,6);
        String mac3s = mac.substring(6,8);
        String mac4s = mac.substring(8,10);
        String mac5s = mac.substring(10,12);
        RBQLog.i("mac0s:"+mac0s+", mac1s:"+mac1s+", mac2s:"+mac2s+", mac3s:"+mac3s+", mac4s:"+mac4s+", mac5s:"+mac5s);
        int mac0 = Integer.parseInt(mac0s.replaceAll("^0[x|X]",""),16);
        int mac1 = Integer.parseInt(mac1s.replaceAll("^0[x|X]",""),16);
        int mac2 = Integer.parseInt(mac2s.replaceAll("^0[x|X]",""),16);
        int mac3 = Integer.parseInt(mac3s.replaceAll("^0[x|X]",""),16);
        int mac4 = Integer.parseInt(mac4s.replaceAll("^0[x|X]",""),16);
        int mac5 = Integer.parseInt(mac5s.replaceAll("^0[x|X]",""),16);
        opcode &= 0xff;
        if (data.length() < 12) {
            return null;
        }

        String data0s = data.substring(0,2);
        String data1s = data.substring(2,4);
        String data2s = data.substring(4,6);
        String data3s = data.substring(6,8);
        String data4s = data.substring(8,10);
        String data5s = data.substring(10,12);
        RBQLog.i("code0s:"+data0s+", code1s:"+data1s+", code2s:"+data2s+", code3s:"+data3s+", code4s:"+data4s+", code5s:"+data5s);
        int code0 = Integer.parseInt(data0s.replaceAll("^0[x|X]",""),16);
        int code1 = Integer.parseInt(data1s.replaceAll("^0[x|X]",""),16);
        int code2 = Integer.parseInt(data2s.replaceAll("^0[x|X]",""),16);
        int code3 = Integer.parseInt(data3s.replaceAll("^0[x|X]",""),16);
        int code4 = Integer.parseInt(data4s.replaceAll("^0[x|X]",""),16);
        int code5 = Integer.parseInt(data5s.replaceAll("^0[x|X]",""),16);
        // Example: did 3, sequence 2, mac "000000000001", opcode 1 and data "000000000000" sum to
        // 7, so checkData is 0x07 and the UUID is 07000000-0000-0001-0100-000000000203.
        int checkData = 0xff&(did+sequence+mac0+mac1+mac2+mac3+mac4+mac5+opcode+code0+code1+code2+code3+code4+code5);
        RBQLog.i("发送的uuid:" + String.format("%02X%02X%02X%02X-%02X%02X-%02X%02X-%02X%02X-%02X%02X%02X%02X%02X%02X", did, sequence, mac0, mac1, mac2, mac3, mac4, mac5, opcode,code0,code1,code2,code3,code4,code5,checkData));
        return UUID.fromString(String.format("%02X%02X%02X%02X-%02X%02X-%02X%02X-%02X%02X-%02X%02X%02X%02X%02X%02X", checkData,code5,code4,code3,code2,code1,code0,opcode,mac5,mac4,mac3,mac2,mac1,mac0,sequence,did));
    }

    // create sequence
    private static int createSequence() {
        // Wraps from 0xff back to 1, so sequences cycle through 1..255 and 0 is never produced.
        sequence++;
        if (sequence > 0xff)
            sequence = 1;
        return sequence;
    }
}

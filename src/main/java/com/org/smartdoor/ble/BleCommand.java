package com.org.smartdoor.ble;

import com.org.smartdoor.utils.Arrays;

import java.util.UUID;

/**
 * 一条 GATT 指令：Peripheral.sendCommand 依次执行，结果交给 Callback。
 */
public class BleCommand {

    public enum CommandType {
        READ, WRITE, WRITE_NO_RESPONSE, ENABLE_NOTIFY, DISABLE_NOTIFY
    }

    public CommandType type;
    public UUID serviceUUID;
    public UUID characteristicUUID;
    /** The bytes a WRITE or WRITE_NO_RESPONSE sends. */
    public byte[] data;
    /**
     * Milliseconds to wait after the last finished command; 0 runs in turn at once, and a negative
     * delay runs at once even while another command is in flight.
     */
    public int delay;
    /** Handed back with each notification of an ENABLE_NOTIFY command. */
    public Object tag;

    public interface Callback {
        void success(Peripheral peripheral, BleCommand command, Object data);

        void error(Peripheral peripheral, BleCommand command, String error);

        /**
         * @return true to send the command again, false to drop it and go on with the next
         */
        boolean timeout(Peripheral peripheral, BleCommand command);
    }

    @Override
    public String toString() {
        return "BleCommand{" +
                "type=" + type +
                ", serviceUUID=" + serviceUUID +
                ", characteristicUUID=" + characteristicUUID +
                ", data=" + Arrays.bytesToUpperHexString(data, ",") +
                ", delay=" + delay +
                ", tag=" + tag +
                '}';
    }
}

/*
 * Immutable event object whose only content is an int fixed at construction.
 */
package com.org.smartdoor.message;

/**
 * EventBus 事件：门锁已恢复出厂设置。
 */
public class DeviceRecoverMessage {

    public final int message;

    public DeviceRecoverMessage(int message) {
        this.message = message;
    }
}

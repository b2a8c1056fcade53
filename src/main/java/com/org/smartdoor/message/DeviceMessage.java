/*
 * Immutable event carrying one int; DiscoverDoorActivity posts it with 0 after saving a lock.
 */
package com.org.smartdoor.message;

/**
 * EventBus 事件：门锁列表已改变 (添加、删除)。
 */
public class DeviceMessage {

    public final int message;

    public DeviceMessage(int message) {
        this.message = message;
    }
}

/*
 * Immutable event object whose only content is an int fixed at construction.
 */
package com.org.smartdoor.message;

/**
 * EventBus 事件：门锁的操作记录已改变。
 */
public class HistoryMessage {

    public final int message;

    public HistoryMessage(int message) {
        this.message = message;
    }
}

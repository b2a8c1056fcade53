/*
 * Holds one door-lock setting row: a string key, a view type, and two Android string resource IDs
 * for its title and hint, which getTitle and getHint turn into text using a supplied Context.
 * Every field has a setter, so an item can be changed after it is built.
 */
package com.org.smartdoor.mode;

import android.content.Context;

/**
 * 管理门锁设置项
 */

public class DoorSettingItem {
    private String key;
    private int viewType;
    private int doorSettingTitleId;
    private int doorSettingHintId;

    public DoorSettingItem(String key, int viewType, int doorSettingTitleId, int doorSettingHintId) {
        this.key = key;
        this.viewType = viewType;
        this.doorSettingTitleId = doorSettingTitleId;
        this.doorSettingHintId = doorSettingHintId;
    }

    public int getDoorSettingTitleId() {
        return doorSettingTitleId;
    }

    /**
     * The title ID is resolved through Context.getString, so it must name a string resource or the
     * lookup throws.
     */
    public String getTitle(Context context) {
        return context.getString(doorSettingTitleId);
    }

    public void setDoorSettingTitleId(int doorSettingTitleId) {
        this.doorSettingTitleId = doorSettingTitleId;
    }

    public int getDoorSettingHintId() {
        return doorSettingHintId;
    }

    /**
     * Works like getTitle but resolves the hint ID.
     */
    public String getHint(Context context) {
        return context.getString(doorSettingHintId);
    }

    public void setDoorSettingHintId(int doorSettingHintId) {
        this.doorSettingHintId = doorSettingHintId;
    }

    public int getViewType(){
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

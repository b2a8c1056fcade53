/*
 * One operation on a lock, as stored in HISTORY_ACTION and passed between screens in parcels: a
 * description, a type code, a time in milliseconds and the owning door's _id. The Parcel
 * constructor reads in exactly the order writeToParcel writes: a presence byte and a long for _id,
 * the action string, the actionType int, the time long, then a presence byte and a long for
 * doorId. compareTo orders newest first, so a sorted list has the latest record at index 0.
 * daoSession is set by HistoryActionDao.attachEntity, and because it is transient it is not
 * parceled.
 */
package com.org.smartdoor.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.org.smartdoor.data.DaoSession;

/**
 * 对门锁的一次操作记录 (开门 / 关门 ...)，属于一个门锁 (DOOR_ID)。
 */
public class HistoryAction implements Parcelable, Comparable<HistoryAction> {

    private Long _id;

    private String action; // 操作描述

    private int actionType; // HistoryActionDaoUtils.OPEN_DOOR ...

    private long time; // 操作时间 (毫秒)

    private Long doorId; // 所属门锁的 _id

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public HistoryAction() {
    }

    public HistoryAction(Long _id, String action, int actionType, long time, Long doorId) {
        this._id = _id;
        this.action = action;
        this.actionType = actionType;
        this.time = time;
        this.doorId = doorId;
    }

    protected HistoryAction(Parcel in) {
        // The nullable longs travel as a presence byte plus a value; actionType and time are
        // primitives and are read directly.
        _id = in.readByte() == 0 ? null : in.readLong();
        action = in.readString();
        actionType = in.readInt();
        time = in.readLong();
        doorId = in.readByte() == 0 ? null : in.readLong();
    }

    public static final Creator<HistoryAction> CREATOR = new Creator<HistoryAction>() {
        @Override
        public HistoryAction createFromParcel(Parcel in) {
            return new HistoryAction(in);
        }

        @Override
        public HistoryAction[] newArray(int size) {
            return new HistoryAction[size];
        }
    };

    /**
     * Newest first: a later time sorts before an earlier one.
     */
    @Override
    public int compareTo(HistoryAction other) {
        // Example: for records at times 2000 and 1000, the 2000 record gets compare(1000, 2000) =
        // -1 and sorts first, and equal times give 0. Long.compare avoids the overflow that
        // subtracting two longs could cause.
        return Long.compare(other.time, time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(_id);
        }
        dest.writeString(action);
        dest.writeInt(actionType);
        dest.writeLong(time);
        if (doorId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(doorId);
        }
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Long getDoorId() {
        return doorId;
    }

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }

    /** Ties this row to the door: sets doorId to the door's key. */
    public void setDoor(Door door) {
        // A door that has never been inserted has a null _id, so in that case the link stays null.
        doorId = door == null ? null : door.get_id();
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}

/*
 * Holds one door lock's stored state and its automatic open and close settings, both by signal
 * strength and by shaking. It is a greenDAO entity that can also be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order. The history and auth-code lists load lazily through a DaoSession, which only
 * __setDaoSession attaches. The delete, refresh and update calls, and a first read of an unloaded
 * list, throw DaoException until a session is attached.
 */
package com.org.smartdoor.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.org.smartdoor.data.AuthCodeDao;
import com.org.smartdoor.data.DaoSession;
import com.org.smartdoor.data.DoorDao;
import com.org.smartdoor.data.HistoryActionDao;

import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.DaoException;

/**
 * compareTo returns 0 for every pair, so any ordering built on it treats all doors as equal.
 * Identity in hash-based collections comes from equals and hashCode, which use deviceId and mac
 * only.
 */
public class Door implements Parcelable,Comparable<Door> {

    // Builtin properties
    private Long _id;// id

    private String deviceName; // 设备名称

    private int deviceId; // 设备id

    private String mac; // mac/地址

    private String code; // 开锁码

    private boolean lockState; // 门锁状态

    private boolean isMain; // true-主门锁 false-副门锁

    /**
     * Defaults to true when the no-arg constructor is used; the Parcel and full constructors
     * overwrite it with the given value.
     */
    private boolean allowUse = true; // 是否允许使用

    private int rssi; // rssi

    private boolean recover; // 是否已恢复出厂设置

    private int autoOpenRssi;// 自动开锁时的信号强度

    private boolean autoRssiOpen = false;// 是否开启自动开锁功能，默认不开启

    private long lastAutoRssiOpenTime; // 距此设备最后一次自动开锁的时间，防止重复执行开锁命令

    /**
     * The open and close intervals both start at 20000. This class only stores them; the code that
     * compares them with the last-run times is not in this file.
     */
    private long autoRssiOpenInterval = 20000L; // 自动开锁时间间隔

    /**
     * Minutes after midnight, as the range getters show by dividing by 60: 450 becomes "7:30" and
     * 570 becomes "9:30".
     */
    private int autoRssiOpenRangeStartTime = 450; // 自动开锁起始时间

    private int autoRssiOpenRangeEndTime = 570; // 自动开锁结束时间

    private int autoRssiOpenWeeks = 127; // 开锁时间规则

    private int autoCloseRssi;// 自动关锁时的信号强度

    private boolean autoRssiClose = false;// 是否开启自动关锁功能，默认不开启

    private long lastAutoRssiCloseTime; // 距此设备最后一次自动关锁的时间，防止重复执行关锁命令

    private long autoRssiCloseInterval = 20000L; // 自动关锁时间间隔

    /**
     * Also minutes after midnight: 1050 is 17:30 and 1170 is 19:30, so the default close window
     * comes after the default open window.
     */
    private int autoRssiCloseRangeStartTime = 1050; // 自动关锁起始时间

    private int autoRssiCloseRangeEndTime = 1170; // 自动关锁结束时间

    private int autoRssiCloseWeeks = 127; // 关锁时间规则

    private boolean autoShakeOpen = false;// 是否开启摇一摇自动开门功能，默认不开启

    private int openShakeLevel = 0;// 开门摇一摇等级

    /**
     * The shake-open window defaults to the same 450 to 570 minutes as the signal-strength open
     * window, but each field is stored and changed on its own.
     */
    private int autoShakeOpenRangeStartTime = 450; // 摇一摇开门起始时间

    private int autoShakeOpenRangeEndTime = 570; // 摇一摇开门结束时间

    private int autoShakeOpenWeeks = 127; // 开锁时间规则

    private boolean autoShakeClose = false;// 是否开启摇一摇自动关门功能，默认不开启

    private int closeShakeLevel = 0;// 关门摇一摇等级

    private int autoShakeCloseRangeStartTime = 1050; // 摇一摇关门起始时间

    private int autoShakeCloseRangeEndTime = 1170; // 摇一摇关门结束时间

    private int autoShakeCloseWeeks = 127; // 关锁时间规则

    // Builtin properties end

    private List<HistoryAction> historyActions = null; // 对此门锁操作的历史记录

    private List<AuthCode> authCodes = null; // 此门锁的密钥

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DoorDao myDao;

    public Door() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later read onto the wrong data.
     */
    protected Door(Parcel in) {
        // A zero presence byte means writeToParcel saw a null _id and wrote no long after it, so
        // none is read here.
        if (in.readByte() == 0) {
            _id = null;
        } else {
            _id = in.readLong();
        }
        deviceName = in.readString();
        deviceId = in.readInt();
        mac = in.readString();
        code = in.readString();
        // Booleans travel as one byte each, and any non-zero byte reads back as true.
        lockState = in.readByte() != 0;
        isMain = in.readByte() != 0;
        allowUse = in.readByte() != 0;
        rssi = in.readInt();
        recover = in.readByte() != 0;
        autoOpenRssi = in.readInt();
        autoRssiOpen = in.readByte() != 0;
        lastAutoRssiOpenTime = in.readLong();
        autoRssiOpenInterval = in.readLong();
        autoRssiOpenRangeStartTime = in.readInt();
        autoRssiOpenRangeEndTime = in.readInt();
        autoRssiOpenWeeks = in.readInt();
        autoCloseRssi = in.readInt();
        autoRssiClose = in.readByte() != 0;
        lastAutoRssiCloseTime = in.readLong();
        autoRssiCloseInterval = in.readLong();
        autoRssiCloseRangeStartTime = in.readInt();
        autoRssiCloseRangeEndTime = in.readInt();
        autoRssiCloseWeeks = in.readInt();
        autoShakeOpen = in.readByte() != 0;
        openShakeLevel = in.readInt();
        autoShakeOpenRangeStartTime = in.readInt();
        autoShakeOpenRangeEndTime = in.readInt();
        autoShakeOpenWeeks = in.readInt();
        autoShakeClose = in.readByte() != 0;
        closeShakeLevel = in.readInt();
        autoShakeCloseRangeStartTime = in.readInt();
        autoShakeCloseRangeEndTime = in.readInt();
        autoShakeCloseWeeks = in.readInt();
        // When the list was null on writing, writeTypedList stores a -1 length and this returns
        // null, so an unloaded relation stays unloaded. With no session on the new object, a later
        // getter call then throws DaoException.
        historyActions = in.createTypedArrayList(HistoryAction.CREATOR);
        authCodes = in.createTypedArrayList(AuthCode.CREATOR);
    }

    /**
     * Android uses this static CREATOR field to rebuild Door objects and arrays from a Parcel.
     */
    public static final Creator<Door> CREATOR = new Creator<Door>() {
        @Override
        public Door createFromParcel(Parcel in) {
            return new Door(in);
        }

        @Override
        public Door[] newArray(int size) {
            return new Door[size];
        }
    };

    /**
     * Formats the signal-strength open window as "h:m - h:m" using integer division and remainder
     * by 60. For example, 450 and 570 give "7:30 - 9:30". Minutes are not zero-padded, so 425
     * gives "7:5", and values of 1440 or more give hours of 24 or more.
     */
    public String getAutoOpenRssiRange(){
        int temp = autoRssiOpenRangeStartTime;
        String start = temp/60 + ":" + temp%60;
        temp = autoRssiOpenRangeEndTime;
        String end = temp/60 + ":" + temp%60;
        return start + " - " +end;
    }

    /**
     * Uses the same minutes-to-"h:m" formatting as the open range. With the defaults 1050 and 1170
     * it returns "17:30 - 19:30".
     */
    public String getAutoCloseRssiRange(){
        int temp = autoRssiCloseRangeStartTime;
        String start = temp/60 + ":" + temp%60;
        temp = autoRssiCloseRangeEndTime;
        String end = temp/60 + ":" + temp%60;
        return start + " - " +end;
    }

    /**
     * Formats the shake-open window the same way; the defaults give "7:30 - 9:30".
     */
    public String getAutoShakeOpenRange(){
        int temp = autoShakeOpenRangeStartTime;
        String start = temp/60 + ":" + temp%60;
        temp = autoShakeOpenRangeEndTime;
        String end = temp/60 + ":" + temp%60;
        return start + " - " +end;
    }

    /**
     * Formats the shake-close window the same way; the defaults give "17:30 - 19:30".
     */
    public String getAutoShakeCloseRange(){
        int temp = autoShakeCloseRangeStartTime;
        String start = temp/60 + ":" + temp%60;
        temp = autoShakeCloseRangeEndTime;
        String end = temp/60 + ":" + temp%60;
        return start + " - " +end;
    }

    /**
     * Sets every stored column in declaration order. It leaves both relation lists null and the
     * session unattached, so the relations load on first access after a session is set.
     */
    public Door(Long _id, String deviceName, int deviceId, String mac,
                String code, boolean lockState, boolean isMain, boolean allowUse, int rssi,
                boolean recover, int autoOpenRssi, boolean autoRssiOpen,
                long lastAutoRssiOpenTime, long autoRssiOpenInterval,
                int autoRssiOpenRangeStartTime, int autoRssiOpenRangeEndTime,
                int autoRssiOpenWeeks, int autoCloseRssi, boolean autoRssiClose,
                long lastAutoRssiCloseTime, long autoRssiCloseInterval,
                int autoRssiCloseRangeStartTime, int autoRssiCloseRangeEndTime,
                int autoRssiCloseWeeks, boolean autoShakeOpen, int openShakeLevel,
                int autoShakeOpenRangeStartTime, int autoShakeOpenRangeEndTime,
                int autoShakeOpenWeeks, boolean autoShakeClose, int closeShakeLevel,
                int autoShakeCloseRangeStartTime, int autoShakeCloseRangeEndTime,
                int autoShakeCloseWeeks) {
        this._id = _id;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.mac = mac;
        this.code = code;
        this.lockState = lockState;
        this.isMain = isMain;
        this.allowUse = allowUse;
        this.rssi = rssi;
        this.recover = recover;
        this.autoOpenRssi = autoOpenRssi;
        this.autoRssiOpen = autoRssiOpen;
        this.lastAutoRssiOpenTime = lastAutoRssiOpenTime;
        this.autoRssiOpenInterval = autoRssiOpenInterval;
        this.autoRssiOpenRangeStartTime = autoRssiOpenRangeStartTime;
        this.autoRssiOpenRangeEndTime = autoRssiOpenRangeEndTime;
        this.autoRssiOpenWeeks = autoRssiOpenWeeks;
        this.autoCloseRssi = autoCloseRssi;
        this.autoRssiClose = autoRssiClose;
        this.lastAutoRssiCloseTime = lastAutoRssiCloseTime;
        this.autoRssiCloseInterval = autoRssiCloseInterval;
        this.autoRssiCloseRangeStartTime = autoRssiCloseRangeStartTime;
        this.autoRssiCloseRangeEndTime = autoRssiCloseRangeEndTime;
        this.autoRssiCloseWeeks = autoRssiCloseWeeks;
        this.autoShakeOpen = autoShakeOpen;
        this.openShakeLevel = openShakeLevel;
        this.autoShakeOpenRangeStartTime = autoShakeOpenRangeStartTime;
        this.autoShakeOpenRangeEndTime = autoShakeOpenRangeEndTime;
        this.autoShakeOpenWeeks = autoShakeOpenWeeks;
        this.autoShakeClose = autoShakeClose;
        this.closeShakeLevel = closeShakeLevel;
        this.autoShakeCloseRangeStartTime = autoShakeCloseRangeStartTime;
        this.autoShakeCloseRangeEndTime = autoShakeCloseRangeEndTime;
        this.autoShakeCloseWeeks = autoShakeCloseWeeks;
    }

    @Override
    public int compareTo(Door o) {
        return 0;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Equality ignores _id, name, code and all settings. Two objects for the same deviceId and
        // mac are equal even when their stored settings differ.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Door door = (Door) o;
        // Calls mac.equals on this object, so this door's mac must be non-null. A null mac on the
        // other door just compares unequal.
        return deviceId == door.deviceId &&
                mac.equals(door.mac);
    }

    @Override
    public int hashCode() {

        // Hashes the same two fields that equals compares, so equal doors always share a hash
        // code. Objects.hash accepts a null mac.
        return Objects.hash(deviceId, mac);
    }

    /**
     * The flags argument is not used. Every field is written in the order the Parcel constructor
     * reads it, so both methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The presence byte lets a null _id survive the round trip: 0 means null, and 1 means a
        // long follows.
        if (_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(_id);
        }
        dest.writeString(deviceName);
        dest.writeInt(deviceId);
        dest.writeString(mac);
        dest.writeString(code);
        dest.writeByte((byte) (lockState ? 1 : 0));
        dest.writeByte((byte) (isMain ? 1 : 0));
        dest.writeByte((byte) (allowUse ? 1 : 0));
        dest.writeInt(rssi);
        dest.writeByte((byte) (recover ? 1 : 0));
        dest.writeInt(autoOpenRssi);
        dest.writeByte((byte) (autoRssiOpen ? 1 : 0));
        dest.writeLong(lastAutoRssiOpenTime);
        dest.writeLong(autoRssiOpenInterval);
        dest.writeInt(autoRssiOpenRangeStartTime);
        dest.writeInt(autoRssiOpenRangeEndTime);
        dest.writeInt(autoRssiOpenWeeks);
        dest.writeInt(autoCloseRssi);
        dest.writeByte((byte) (autoRssiClose ? 1 : 0));
        dest.writeLong(lastAutoRssiCloseTime);
        dest.writeLong(autoRssiCloseInterval);
        dest.writeInt(autoRssiCloseRangeStartTime);
        dest.writeInt(autoRssiCloseRangeEndTime);
        dest.writeInt(autoRssiCloseWeeks);
        dest.writeByte((byte) (autoShakeOpen ? 1 : 0));
        dest.writeInt(openShakeLevel);
        dest.writeInt(autoShakeOpenRangeStartTime);
        dest.writeInt(autoShakeOpenRangeEndTime);
        dest.writeInt(autoShakeOpenWeeks);
        dest.writeByte((byte) (autoShakeClose ? 1 : 0));
        dest.writeInt(closeShakeLevel);
        dest.writeInt(autoShakeCloseRangeStartTime);
        dest.writeInt(autoShakeCloseRangeEndTime);
        dest.writeInt(autoShakeCloseWeeks);
        // Writes whatever is cached now without querying. An unloaded (null) list is written as
        // null and is read back as null.
        dest.writeTypedList(historyActions);
        dest.writeTypedList(authCodes);
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getMac() {
        return this.mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean getLockState() {
        return this.lockState;
    }

    public void setLockState(boolean lockState) {
        this.lockState = lockState;
    }

    public boolean getIsMain() {
        return this.isMain;
    }

    public void setIsMain(boolean isMain) {
        this.isMain = isMain;
    }

    public boolean getAllowUse() {
        return this.allowUse;
    }

    public void setAllowUse(boolean allowUse) {
        this.allowUse = allowUse;
    }

    public int getRssi() {
        return this.rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public boolean getRecover() {
        return this.recover;
    }

    public void setRecover(boolean recover) {
        this.recover = recover;
    }

    public int getAutoOpenRssi() {
        return this.autoOpenRssi;
    }

    public void setAutoOpenRssi(int autoOpenRssi) {
        this.autoOpenRssi = autoOpenRssi;
    }

    public boolean getAutoRssiOpen() {
        return this.autoRssiOpen;
    }

    public void setAutoRssiOpen(boolean autoRssiOpen) {
        this.autoRssiOpen = autoRssiOpen;
    }

    public long getLastAutoRssiOpenTime() {
        return this.lastAutoRssiOpenTime;
    }

    public void setLastAutoRssiOpenTime(long lastAutoRssiOpenTime) {
        this.lastAutoRssiOpenTime = lastAutoRssiOpenTime;
    }

    public long getAutoRssiOpenInterval() {
        return this.autoRssiOpenInterval;
    }

    public void setAutoRssiOpenInterval(long autoRssiOpenInterval) {
        this.autoRssiOpenInterval = autoRssiOpenInterval;
    }

    public int getAutoRssiOpenRangeStartTime() {
        return autoRssiOpenRangeStartTime;
    }

    public void setAutoRssiOpenRangeStartTime(int autoRssiOpenRangeStartTime) {
        this.autoRssiOpenRangeStartTime = autoRssiOpenRangeStartTime;
    }

    public int getAutoRssiOpenRangeEndTime() {
        return autoRssiOpenRangeEndTime;
    }

    public void setAutoRssiOpenRangeEndTime(int autoRssiOpenRangeEndTime) {
        this.autoRssiOpenRangeEndTime = autoRssiOpenRangeEndTime;
    }

    public int getAutoRssiOpenWeeks() {
        return autoRssiOpenWeeks;
    }

    public void setAutoRssiOpenWeeks(int autoRssiOpenWeeks) {
        this.autoRssiOpenWeeks = autoRssiOpenWeeks;
    }

    public int getAutoCloseRssi() {
        return this.autoCloseRssi;
    }

    public void setAutoCloseRssi(int autoCloseRssi) {
        this.autoCloseRssi = autoCloseRssi;
    }

    public boolean getAutoRssiClose() {
        return this.autoRssiClose;
    }

    public void setAutoRssiClose(boolean autoRssiClose) {
        this.autoRssiClose = autoRssiClose;
    }

    public long getLastAutoRssiCloseTime() {
        return this.lastAutoRssiCloseTime;
    }

    public void setLastAutoRssiCloseTime(long lastAutoRssiCloseTime) {
        this.lastAutoRssiCloseTime = lastAutoRssiCloseTime;
    }

    public long getAutoRssiCloseInterval() {
        return this.autoRssiCloseInterval;
    }

    public void setAutoRssiCloseInterval(long autoRssiCloseInterval) {
        this.autoRssiCloseInterval = autoRssiCloseInterval;
    }

    public int getAutoRssiCloseRangeStartTime() {
        return autoRssiCloseRangeStartTime;
    }

    public void setAutoRssiCloseRangeStartTime(int autoRssiCloseRangeStartTime) {
        this.autoRssiCloseRangeStartTime = autoRssiCloseRangeStartTime;
    }

    public int getAutoRssiCloseRangeEndTime() {
        return autoRssiCloseRangeEndTime;
    }

    public void setAutoRssiCloseRangeEndTime(int autoRssiCloseRangeEndTime) {
        this.autoRssiCloseRangeEndTime = autoRssiCloseRangeEndTime;
    }

    public int getAutoRssiCloseWeeks() {
        return autoRssiCloseWeeks;
    }

    public void setAutoRssiCloseWeeks(int autoRssiCloseWeeks) {
        this.autoRssiCloseWeeks = autoRssiCloseWeeks;
    }

    public boolean getAutoShakeOpen() {
        return this.autoShakeOpen;
    }

    public void setAutoShakeOpen(boolean autoShakeOpen) {
        this.autoShakeOpen = autoShakeOpen;
    }

    public int getOpenShakeLevel() {
        return this.openShakeLevel;
    }

    public void setOpenShakeLevel(int openShakeLevel) {
        this.openShakeLevel = openShakeLevel;
    }

    public int getAutoShakeOpenRangeStartTime() {
        return autoShakeOpenRangeStartTime;
    }

    public void setAutoShakeOpenRangeStartTime(int autoShakeOpenRangeStartTime) {
        this.autoShakeOpenRangeStartTime = autoShakeOpenRangeStartTime;
    }

    public int getAutoShakeOpenRangeEndTime() {
        return autoShakeOpenRangeEndTime;
    }

    public void setAutoShakeOpenRangeEndTime(int autoShakeOpenRangeEndTime) {
        this.autoShakeOpenRangeEndTime = autoShakeOpenRangeEndTime;
    }

    public int getAutoShakeOpenWeeks() {
        return autoShakeOpenWeeks;
    }

    public void setAutoShakeOpenWeeks(int autoShakeOpenWeeks) {
        this.autoShakeOpenWeeks = autoShakeOpenWeeks;
    }

    public boolean getAutoShakeClose() {
        return this.autoShakeClose;
    }

    public void setAutoShakeClose(boolean autoShakeClose) {
        this.autoShakeClose = autoShakeClose;
    }

    public int getCloseShakeLevel() {
        return this.closeShakeLevel;
    }

    public void setCloseShakeLevel(int closeShakeLevel) {
        this.closeShakeLevel = closeShakeLevel;
    }

    public int getAutoShakeCloseRangeStartTime() {
        return autoShakeCloseRangeStartTime;
    }

    public void setAutoShakeCloseRangeStartTime(int autoShakeCloseRangeStartTime) {
        this.autoShakeCloseRangeStartTime = autoShakeCloseRangeStartTime;
    }

    public int getAutoShakeCloseRangeEndTime() {
        return autoShakeCloseRangeEndTime;
    }

    public void setAutoShakeCloseRangeEndTime(int autoShakeCloseRangeEndTime) {
        this.autoShakeCloseRangeEndTime = autoShakeCloseRangeEndTime;
    }

    public int getAutoShakeCloseWeeks() {
        return autoShakeCloseWeeks;
    }

    public void setAutoShakeCloseWeeks(int autoShakeCloseWeeks) {
        this.autoShakeCloseWeeks = autoShakeCloseWeeks;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<HistoryAction> getHistoryActions() {
        // Both the query and the session check run only while the list is null. Once loaded, the
        // cached list is returned without touching the database, even if rows change, until
        // resetHistoryActions is called.
        if (historyActions == null) {
            final DaoSession daoSession = this.daoSession;
            // A Door that was never attached, or was rebuilt from a Parcel, has no session. With
            // an unloaded list it fails here instead of returning an empty list.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            HistoryActionDao targetDao = daoSession.getHistoryActionDao();
            List<HistoryAction> historyActionsNew = targetDao
                    ._queryDoor_HistoryActions(_id);
            // Only the first result stored under the lock is kept. A thread that loses the race
            // throws its own query result away, and both callers then return the same list object.
            synchronized (this) {
                if (historyActions == null) {
                    historyActions = historyActionsNew;
                }
            }
        }
        // The returned list is the cached field itself. Adding or removing items changes only
        // memory; as the Javadoc says, persisted changes go through the target entities.
        return historyActions;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHistoryActions() {
        historyActions = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<AuthCode> getAuthCodes() {
        // Follows the same lazy, cached loading as getHistoryActions. It differs only in its
        // target DAO and query method.
        if (authCodes == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AuthCodeDao targetDao = daoSession.getAuthCodeDao();
            // Like the history query, this runs outside the lock and uses _id as the key, so the
            // Door should have its database id before first access.
            List<AuthCode> authCodesNew = targetDao._queryDoor_AuthCodes(_id);
            // The first result stored wins, so concurrent first calls all return one shared list.
            synchronized (this) {
                if (authCodes == null) {
                    authCodes = authCodesNew;
                }
            }
        }
        return authCodes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAuthCodes() {
        authCodes = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is non-null only after __setDaoSession received a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Deletes the row this entity maps to through the DoorDao taken from the attached session.
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        // Needs an attached DAO, like delete does.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads the stored columns from the database into this object, replacing in-memory
        // values for the same key.
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        // Needs an attached DAO, like delete does.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes every stored column of this object back to its row. Changes made in memory
        // through setters reach the database only through a call like this.
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Stores the session used to resolve the relation lists; passing null detaches the entity.
        this.daoSession = daoSession;
        // Keeps myDao in step with the session. A null session clears both, and after that delete,
        // refresh, update and an unloaded relation access all throw DaoException.
        myDao = daoSession != null ? daoSession.getDoorDao() : null;
    }
}

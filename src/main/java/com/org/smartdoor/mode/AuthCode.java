/*
 * One authorization code row tied to a door through doorId, in a shape that both greenDAO and
 * Android parcels can carry. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them: a presence byte and a long for _id, the code string, then a presence
 * byte and a long for doorId. Changing one side without the other misreads every field after the
 * change. daoSession is transient and not parceled, so an object rebuilt from a parcel starts
 * without a session.
 */
package com.org.smartdoor.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.org.smartdoor.data.DaoSession;

/**
 * 门锁的授权码，属于一个门锁 (DOOR_ID)。
 */
public class AuthCode implements Parcelable {

    private Long _id;

    private String doorAuthCode; // 授权码

    /**
     * Nullable; setDoor copies a door's _id here, and a door that has no _id yet leaves it null.
     */
    private Long doorId; // 所属门锁的 _id

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public AuthCode() {
    }

    public AuthCode(Long _id, String doorAuthCode, Long doorId) {
        this._id = _id;
        this.doorAuthCode = doorAuthCode;
        this.doorId = doorId;
    }

    protected AuthCode(Parcel in) {
        // Same presence-flag layout as Door: 0 means a null id and no long follows.
        _id = in.readByte() == 0 ? null : in.readLong();
        doorAuthCode = in.readString();
        doorId = in.readByte() == 0 ? null : in.readLong();
    }

    public static final Creator<AuthCode> CREATOR = new Creator<AuthCode>() {
        @Override
        public AuthCode createFromParcel(Parcel in) {
            return new AuthCode(in);
        }

        @Override
        public AuthCode[] newArray(int size) {
            return new AuthCode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: _id 5 writes byte 1 and then long 5, while a null _id writes only byte 0, which
        // the reading side turns back into null.
        if (_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(_id);
        }
        dest.writeString(doorAuthCode);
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

    public String getDoorAuthCode() {
        return doorAuthCode;
    }

    public void setDoorAuthCode(String doorAuthCode) {
        this.doorAuthCode = doorAuthCode;
    }

    public Long getDoorId() {
        return doorId;
    }

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }

    /** Ties this row to the door: sets doorId to the door's key. */
    public void setDoor(Door door) {
        doorId = door == null ? null : door.get_id();
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}

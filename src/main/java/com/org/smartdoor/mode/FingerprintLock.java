/*
 * Represents a fingerprint-lock setting as an ID plus an on/off flag. It is Parcelable, so it can
 * be passed between Android components. writeToParcel and CREATOR must stay in step: the ID goes
 * in as a long, then the flag as an int that is 1 or 0, and both are read back in that order.
 */
package com.org.smartdoor.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 指纹锁
 */
public class FingerprintLock implements Parcelable, Comparable<FingerprintLock> {

    private Long _id;//主键ID
    private boolean fingerprintLock;//是否启用指纹锁

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public boolean isFingerprintLock() {
        return fingerprintLock;
    }

    public void setFingerprintLock(boolean fingerprintLock) {
        this.fingerprintLock = fingerprintLock;
    }

    public FingerprintLock(Long _id, boolean fingerprintLock) {
        this._id = _id;
        this.fingerprintLock = fingerprintLock;
    }

    public FingerprintLock() {
    }

    @Override
    public int compareTo(FingerprintLock other) {
        // Any two instances compare as equal, so the value of this method gives no ordering.
        return 0;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        // The boolean is stored as an int because the flag is read back with readInt.
        dest.writeInt(fingerprintLock?1:0);
    }
    public static final Creator<FingerprintLock> CREATOR = new Creator<FingerprintLock>() {
        @Override
        public FingerprintLock createFromParcel(Parcel source) {
            FingerprintLock fingerprintLock = new FingerprintLock();
            fingerprintLock.set_id(source.readLong());
            // Only the value 1 becomes true; any other int read here gives false.
            fingerprintLock.setFingerprintLock(source.readInt() == 1);
            return fingerprintLock;
        }
        @Override
        public FingerprintLock[] newArray(int size) {
            return new FingerprintLock[size];
        }
    };
    public boolean getFingerprintLock() {
        return fingerprintLock;
    }
}

/*
 * Represents a stored lock password with its prompt text and ID. It is Parcelable, so it can be
 * passed between Android components. The parcel layout is the ID as a long, then the password and
 * the prompt as strings. createFromParcel reads them back in that same order, so any new field
 * must be written and read at matching positions.
 */
package com.org.smartdoor.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 密码锁
 */
public class GestureLock implements Parcelable, Comparable<GestureLock> {

    private Long _id;//主键ID
    private String passWord;//密码
    private String passwordPrompt;//密码提示

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getPasswordPrompt() {
        return passwordPrompt;
    }

    public void setPasswordPrompt(String passwordPrompt) {
        this.passwordPrompt = passwordPrompt;
    }




    public GestureLock(Long _id, String passWord, String passwordPrompt) {
        this._id = _id;
        this.passWord = passWord;
        this.passwordPrompt = passwordPrompt;
    }

    public GestureLock() {
    }

    @Override
    public int compareTo(GestureLock other) {
        // Any two instances compare as equal, so sorting by this method leaves no meaningful
        // order.
        return 0;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(passWord);
        dest.writeString(passwordPrompt);
    }
    /**
     * Rebuilds an instance through the no-argument constructor and then the setters, one for each
     * value read.
     */
    public static final Creator<GestureLock> CREATOR = new Creator<GestureLock>() {
        @Override
        public GestureLock createFromParcel(Parcel source) {
            GestureLock gestureLock = new GestureLock();
            gestureLock.set_id(source.readLong());
            gestureLock.setPassWord(source.readString());
            gestureLock.setPasswordPrompt(source.readString());
            return gestureLock;
        }
        @Override
        public GestureLock[] newArray(int size) {
            return new GestureLock[size];
        }
    };
}

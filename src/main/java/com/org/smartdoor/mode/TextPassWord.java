/*
 * Represents a text password with its prompt and ID. It is Parcelable, so it can be passed between
 * Android components. writeToParcel writes the ID as a long, then the password, then the prompt.
 * createFromParcel must read them in exactly that order, so any new field has to be added at the
 * same position on both sides.
 */
package com.org.smartdoor.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 密码锁
 */
public class TextPassWord implements Parcelable, Comparable<TextPassWord> {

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




    public TextPassWord(Long _id, String passWord, String passwordPrompt) {
        this._id = _id;
        this.passWord = passWord;
        this.passwordPrompt = passwordPrompt;
    }

    public TextPassWord() {
    }

    @Override
    public int compareTo(TextPassWord other) {
        // Any two instances compare as equal, so ordering by this method carries no information.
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
     * Builds an empty instance and fills it through setters, reading values in the order
     * writeToParcel wrote them.
     */
    public static final Creator<TextPassWord> CREATOR = new Creator<TextPassWord>() {
        @Override
        public TextPassWord createFromParcel(Parcel source) {
            TextPassWord textPassWord = new TextPassWord();
            textPassWord.set_id(source.readLong());
            textPassWord.setPassWord(source.readString());
            textPassWord.setPasswordPrompt(source.readString());
            return textPassWord;
        }
        @Override
        public TextPassWord[] newArray(int size) {
            return new TextPassWord[size];
        }
    };
}

/*
 * Stores the gesture password and its prompt as a single database row, always using the first row
 * returned by loadAll. Both setters load all rows and then either change the first one and update
 * it, or insert a new row when the table is empty, so repeated calls keep reusing one record. The
 * getters read that same first row and return null when there is none. deleteAll clears the table,
 * so the next setter call inserts a fresh row. The constructor gets DaoManager from share() and
 * initialises it with the context before any session call.
 */
package com.org.smartdoor.database;

import android.content.Context;

import com.org.smartdoor.mode.GestureLock;

import java.util.List;

public class GestureLockDaoUtils {
    private static final String TAG = GestureLockDaoUtils.class.getSimpleName();
    private DaoManager mManager;

    public GestureLockDaoUtils(Context context) {
        mManager = DaoManager.share();
        mManager.init(context);
    }


    /**
     * set the app gesture password
     *
     * @param passWord the gesture password
     * @return if or not success
     */
    public boolean setPassWord(String passWord) {
        boolean flag = true;
        // A null or empty list leads to the insert branch; otherwise only index 0 is edited and
        // any further rows are left untouched.
        List<GestureLock> gestureLocks = mManager.getDaoSession().loadAll(GestureLock.class);
        if (gestureLocks != null && gestureLocks.size() != 0) {

            GestureLock gestureLock = gestureLocks.get(0);
            // Only the password changes here, so a prompt already saved in this row is kept.
            gestureLock.setPassWord(passWord);
            try {
                mManager.getDaoSession().update(gestureLock);
            } catch (Exception e) {
                flag = false;
                e.printStackTrace();
            }
        } else {
            GestureLock gestureLock = new GestureLock();
            gestureLock.setPassWord(passWord);
            // Failure shows up as a -1 row id; an exception from this insert is not caught and
            // reaches the caller.
            long id = mManager.getDaoSession().getGestureLockDao().insert(gestureLock);
            if (id == -1) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * set the app gesture password and password prompt
     *
     * @param passWord       the gesture password
     * @param passwordPrompt the password prompt
     * @return if or not success
     */
    public boolean setPassWordAndPrompt(String passWord, String passwordPrompt) {
        boolean flag = true;
        List<GestureLock> gestureLocks = mManager.getDaoSession().loadAll(GestureLock.class);
        if (gestureLocks != null && gestureLocks.size() != 0) {

            GestureLock gestureLock = gestureLocks.get(0);
            gestureLock.setPassWord(passWord);
            // Password and prompt are set on the same entity and written by one update call.
            gestureLock.setPasswordPrompt(passwordPrompt);
            try {
                mManager.getDaoSession().update(gestureLock);
            } catch (Exception e) {
                flag = false;
                e.printStackTrace();
            }
        } else {
            GestureLock gestureLock = new GestureLock();
            gestureLock.setPassWord(passWord);
            gestureLock.setPasswordPrompt(passwordPrompt);
            long id = mManager.getDaoSession().getGestureLockDao().insert(gestureLock);
            if (id == -1) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * get the app gesture password
     *
     * @return the gesture password
     */
    public String getPassWord() {
        List<GestureLock> gestureLocks = mManager.getDaoSession().loadAll(GestureLock.class);
        if (gestureLocks != null && gestureLocks.size() != 0) {

            GestureLock gestureLock = gestureLocks.get(0);
            return gestureLock.getPassWord();
        }
        // Null rather than an empty string signals that no gesture password has been stored.
        return null;
    }


    /**
     * get the app password prompt
     *
     * @return the password prompt
     */
    public String getPasswordPrompt() {
        List<GestureLock> gestureLocks = mManager.getDaoSession().loadAll(GestureLock.class);
        if (gestureLocks != null && gestureLocks.size() != 0) {

            GestureLock gestureLock = gestureLocks.get(0);
            return gestureLock.getPasswordPrompt();
        }
        // Null here also covers the case where a row exists but no prompt was ever set on it.
        return null;
    }

    /**
     * delete all gestureLock
     *
     * @return if or not the gestureLock is deleted successfully
     */
    public boolean deleteAll() {
        boolean flag = false;
        try {
            mManager.getDaoSession().deleteAll(GestureLock.class);
            // Becomes true only if deleteAll returns without throwing.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


}

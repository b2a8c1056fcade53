/*
 * Keeps one app-wide fingerprint-lock switch in the database, using the first row that loadAll
 * returns as the setting. setFingerprintLock updates that row when it exists and inserts a new row
 * otherwise, and getFingerprintLock reads the same first row, so writes and reads agree on which
 * record counts.
 */
package com.org.smartdoor.database;

import android.content.Context;

import com.org.smartdoor.mode.FingerprintLock;

import java.util.List;

public class FingerprintLockDaoUtils {
    private static final String TAG = FingerprintLockDaoUtils.class.getSimpleName();
    private DaoManager mManager;

    public FingerprintLockDaoUtils(Context context) {
        mManager = DaoManager.share();
        mManager.init(context);
    }


    /**
     * set the app fingerprint lock
     *
     * @param isFingerprintLock true or false
     * @return if or not success
     */
    public boolean setFingerprintLock(Boolean isFingerprintLock) {
        // Starts true and is cleared only when the update throws or the insert reports -1 as its
        // row id.
        boolean flag = true;
        List<FingerprintLock> fingerprintLocks = mManager.getDaoSession().loadAll(FingerprintLock.class);
        if (fingerprintLocks != null && fingerprintLocks.size() != 0) {
            FingerprintLock fingerprintLock = fingerprintLocks.get(0);
            fingerprintLock.setFingerprintLock(isFingerprintLock);
            try {
                mManager.getDaoSession().update(fingerprintLock);
            } catch (Exception e) {
                flag = false;
                e.printStackTrace();
            }
        } else {
            // The table is empty, so this call creates the row that later calls will update.
            FingerprintLock fingerprintLock = new FingerprintLock();
            fingerprintLock.setFingerprintLock(isFingerprintLock);
            // The insert sits outside any try, so an exception thrown here reaches the caller
            // instead of becoming false.
            long id = mManager.getDaoSession().getFingerprintLockDao().insert(fingerprintLock);
            if (id == -1) {
                flag = false;
            }
        }
        return flag;
    }


    /**
     * get the app fingerprint lock
     *
     * @return true or false
     */
    public boolean getFingerprintLock() {
        List<FingerprintLock> fingerprintLocks = mManager.getDaoSession().loadAll(FingerprintLock.class);
        if (fingerprintLocks != null && fingerprintLocks.size() != 0) {

            FingerprintLock fingerprintLock = fingerprintLocks.get(0);
            return fingerprintLock.isFingerprintLock();
        }
        // With no row stored, the lock counts as off.
        return false;
    }

}

/*
 * Process-wide holder that opens smartdoor.db once and hands out a single DaoMaster and a single
 * DaoSession for it. Callers get the instance through share and must call init with a context
 * before the first getDaoMaster or getDaoSession. The getters are synchronized, so concurrent
 * first calls open the database only once.
 */
package com.org.smartdoor.database;

import android.content.Context;

import com.org.smartdoor.data.DaoMaster;
import com.org.smartdoor.data.DaoSession;

/**
 * 数据库管理单例：整个应用共用一个数据库文件和一个 DaoSession。
 */
public class DaoManager {
    private static final String DB_NAME = "smartdoor.db";

    private static DaoManager manager;

    private Context context;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private DaoManager() {
    }

    public static synchronized DaoManager share() {
        if (manager == null) {
            manager = new DaoManager();
        }
        return manager;
    }

    /**
     * Keeps the first context; the database opens lazily in getDaoMaster, so activities may call
     * this from field initializers before they are attached.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
        }
    }

    public synchronized DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, DB_NAME);
            daoMaster = new DaoMaster(helper.getWritableDb());
        }
        return daoMaster;
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            // The session is built from the shared master, so every caller works in one identity
            // scope.
            daoSession = getDaoMaster().newSession();
        }
        return daoSession;
    }
}

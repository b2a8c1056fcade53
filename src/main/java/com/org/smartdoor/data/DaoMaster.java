/*
 * Ties the app's six greenDAO tables together at schema version 1. The static helpers create or
 * drop every table, and the constructor registers each DAO class so that its config lands in
 * daoConfigMap. newSession then builds DaoSession objects from that map over the same database.
 * OpenHelper opens the file at SCHEMA_VERSION: a new file gets all tables, while an upgrade drops
 * every table, along with its stored rows, and then recreates them.
 */
package com.org.smartdoor.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes OpenHelper.onUpgrade run on databases stored at an older version, which
     * empties all six tables.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AuthCodeDao.createTable(db, ifNotExists);
        DoorDao.createTable(db, ifNotExists);
        FingerprintLockDao.createTable(db, ifNotExists);
        GestureLockDao.createTable(db, ifNotExists);
        HistoryActionDao.createTable(db, ifNotExists);
        TextPassWordDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AuthCodeDao.dropTable(db, ifExists);
        DoorDao.dropTable(db, ifExists);
        FingerprintLockDao.dropTable(db, ifExists);
        GestureLockDao.dropTable(db, ifExists);
        HistoryActionDao.dropTable(db, ifExists);
        TextPassWordDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AuthCodeDao.class);
        registerDaoClass(DoorDao.class);
        registerDaoClass(FingerprintLockDao.class);
        registerDaoClass(GestureLockDao.class);
        registerDaoClass(HistoryActionDao.class);
        registerDaoClass(TextPassWordDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session uses the Session identity scope, so loading the same key twice
        // within one session returns the same cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the six tables in a new database; an older schema is dropped and created anew.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops with IF EXISTS so that a table missing from the old file does not abort the
            // upgrade before onCreate runs.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}

/*
 * Maps FingerprintLock objects to and from the two-column SQLite table FINGERPRINT_LOCK through
 * greenDAO, following the same pattern as the Door mapping. A nullable Long _id is the key, and
 * one boolean is stored as INTEGER 0 or 1. Property n is bind position n+1 and cursor column
 * offset+n. Neither constructor keeps the session, and the entity gets no session on attach.
 */
package com.org.smartdoor.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.org.smartdoor.mode.FingerprintLock;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FINGERPRINT_LOCK".
 */
public class FingerprintLockDao extends AbstractDao<FingerprintLock, Long> {

    /**
     * Must stay equal to the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "FINGERPRINT_LOCK";

    /**
     * Properties of entity FingerprintLock.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * The field and the column share the name FINGERPRINT_LOCK with the table, but in SQL it
         * is quoted, so it still resolves to the column.
         */
        public final static Property FingerprintLock = new Property(1, boolean.class, "fingerprintLock", false, "FINGERPRINT_LOCK");
    }


    public FingerprintLockDao(DaoConfig config) {
        super(config);
    }
    
    public FingerprintLockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The boolean column is NOT NULL, so every row holds 0 or 1. IF NOT EXISTS is added only
        // when ifNotExists is true.
        db.execSQL("CREATE TABLE " + constraint + "\"FINGERPRINT_LOCK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"FINGERPRINT_LOCK\" INTEGER NOT NULL );"); // 1: fingerprintLock
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FINGERPRINT_LOCK\"";
        db.execSQL(sql);
    }

    /**
     * Resets the reused statement, then binds _id at position 1 only when it is not null, so that
     * SQLite assigns a new AUTOINCREMENT id. The boolean is bound at position 2 as 1L or 0L.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FingerprintLock entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getFingerprintLock() ? 1L: 0L);
    }

    /**
     * Performs the same binding on Android's SQLiteStatement; both methods must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FingerprintLock entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getFingerprintLock() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * A stored value other than 0 is read back as true; _id is null when its column is NULL.
     */
    @Override
    public FingerprintLock readEntity(Cursor cursor, int offset) {
        FingerprintLock entity = new FingerprintLock( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getShort(offset + 1) != 0 // fingerprintLock
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FingerprintLock entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFingerprintLock(cursor.getShort(offset + 1) != 0);
     }
    
    /**
     * Writes the generated row id back into the entity after an insert.
     */
    @Override
    protected final Long updateKeyAfterInsert(FingerprintLock entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FingerprintLock entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Calls get_id on the entity without checking it, so the entity must not be null.
     */
    @Override
    public boolean hasKey(FingerprintLock entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

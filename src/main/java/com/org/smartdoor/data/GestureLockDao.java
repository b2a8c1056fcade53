/*
 * Maps GestureLock entities to the GESTURE_LOCK table for greenDAO, using an autoincrement _id key
 * and two nullable text columns, PASS_WORD and PASSWORD_PROMPT. Writes go through bindValues,
 * which binds each non-null field to its 1-based slot, and reads go through readEntity, which
 * takes the same columns back by cursor offset. After an insert, updateKeyAfterInsert stores the
 * new row id in the entity. The column order in createTable, the Property ordinals, the bind slots
 * and the cursor offsets must stay in step, so adding a column means changing all of them.
 */
package com.org.smartdoor.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.org.smartdoor.mode.GestureLock;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GESTURE_LOCK".
 */
public class GestureLockDao extends AbstractDao<GestureLock, Long> {

    public static final String TABLENAME = "GESTURE_LOCK";

    /**
     * Properties of entity GestureLock.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key. Each ordinal is the cursor offset that readEntity uses
         * and is one less than the slot that bindValues binds.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property PassWord = new Property(1, String.class, "passWord", false, "PASS_WORD");
        public final static Property PasswordPrompt = new Property(2, String.class, "passwordPrompt", false, "PASSWORD_PROMPT");
    }


    public GestureLockDao(DaoConfig config) {
        super(config);
    }
    
    public GestureLockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "GESTURE_LOCK"
        // (...), so it can run on a file that already holds the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GESTURE_LOCK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"PASS_WORD\" TEXT," + // 1: passWord
                "\"PASSWORD_PROMPT\" TEXT);"); // 2: passwordPrompt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GESTURE_LOCK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GestureLock entity) {
        // Clears the previous entity's values first. A skipped null field leaves its slot unbound,
        // and SQLite stores an unbound slot as NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null _id leaves slot 1 NULL, so on insert SQLite assigns the next autoincrement id.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String passWord = entity.getPassWord();
        if (passWord != null) {
            stmt.bindString(2, passWord);
        }
 
        String passwordPrompt = entity.getPasswordPrompt();
        if (passwordPrompt != null) {
            stmt.bindString(3, passwordPrompt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GestureLock entity) {
        // Binds exactly as the DatabaseStatement overload does, for the raw Android statement
        // type; the two overloads must change together.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String passWord = entity.getPassWord();
        if (passWord != null) {
            stmt.bindString(2, passWord);
        }
 
        String passwordPrompt = entity.getPasswordPrompt();
        if (passwordPrompt != null) {
            stmt.bindString(3, passwordPrompt);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin within the cursor row, so the same code
        // works when they do not start at column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GestureLock readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first so that a NULL _id comes back as null rather
        // than 0.
        GestureLock entity = new GestureLock( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // passWord
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // passwordPrompt
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GestureLock entity, int offset) {
        // Refills an existing entity in place, reading the columns in the same order as the
        // constructor call above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPassWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPasswordPrompt(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GestureLock entity, long rowId) {
        // Stores the id SQLite assigned, so a later update or delete of this same object finds its
        // row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GestureLock entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GestureLock entity) {
        // An entity whose _id is null counts as not yet stored.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

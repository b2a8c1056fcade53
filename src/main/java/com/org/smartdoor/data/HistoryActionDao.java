/*
 * Maps HistoryAction entities to HISTORY_ACTION for greenDAO and answers a door's to-many history
 * lookup. The table has five columns: an autoincrement _id, nullable ACTION text, NOT NULL
 * ACTION_TYPE and TIME, and a nullable DOOR_ID that holds a door's _id. bindValues writes the
 * fields into 1-based slots and readEntity reads them back by cursor offset. updateKeyAfterInsert
 * gives an inserted entity its row id, and attachEntity hands each attached entity the DAO's
 * session. _queryDoor_HistoryActions builds its query once and then reuses a per-thread copy of it
 * on every call.
 */
package com.org.smartdoor.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.org.smartdoor.mode.HistoryAction;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "HISTORY_ACTION".
 */
public class HistoryActionDao extends AbstractDao<HistoryAction, Long> {

    public static final String TABLENAME = "HISTORY_ACTION";

    /**
     * Properties of entity HistoryAction.<br/>
     * The ordinals 0..4 match the column order in createTable and the cursor offsets in
     * readEntity.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Action = new Property(1, String.class, "action", false, "ACTION");
        public final static Property ActionType = new Property(2, int.class, "actionType", false, "ACTION_TYPE");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property DoorId = new Property(4, Long.class, "doorId", false, "DOOR_ID");
    }

    /**
     * Built on the first call to _queryDoor_HistoryActions and reused afterwards; it is only read
     * or assigned while holding the lock on this DAO.
     */
    private Query<HistoryAction> door_HistoryActionsQuery;

    /**
     * Stays null when the one-argument constructor is used, in which case attachEntity passes null
     * to every entity.
     */
    private DaoSession daoSession;

    public HistoryActionDao(DaoConfig config) {
        super(config);
    }

    public HistoryActionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ACTION_TYPE and TIME are NOT NULL because they hold the primitive int and long fields,
        // which can never be null.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_ACTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"ACTION\" TEXT," + // 1: action
                "\"ACTION_TYPE\" INTEGER NOT NULL ," + // 2: actionType
                "\"TIME\" INTEGER NOT NULL ," + // 3: time
                "\"DOOR_ID\" INTEGER);"); // 4: doorId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_ACTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryAction entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(2, action);
        }
        // The primitive fields are bound without a null check; an entity made with the no-argument
        // constructor stores 0 for both.
        stmt.bindLong(3, entity.getActionType());
        stmt.bindLong(4, entity.getTime());
 
        Long doorId = entity.getDoorId();
        if (doorId != null) {
            // A row with a NULL DOOR_ID matches no door, because the equality test in
            // _queryDoor_HistoryActions never matches NULL.
            stmt.bindLong(5, doorId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryAction entity) {
        // Binds exactly as the DatabaseStatement overload does; the two overloads must change
        // together.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(2, action);
        }
        stmt.bindLong(3, entity.getActionType());
        stmt.bindLong(4, entity.getTime());
 
        Long doorId = entity.getDoorId();
        if (doorId != null) {
            stmt.bindLong(5, doorId);
        }
    }

    @Override
    protected final void attachEntity(HistoryAction entity) {
        // After the base handling, the entity gets this DAO's session stored in its transient
        // daoSession field.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HistoryAction readEntity(Cursor cursor, int offset) {
        // actionType and time are read without an isNull check because their columns are NOT NULL.
        HistoryAction entity = new HistoryAction( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // action
            cursor.getInt(offset + 2), // actionType
            cursor.getLong(offset + 3), // time
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // doorId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HistoryAction entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAction(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Same column order and null handling as the constructor call in readEntity above.
        entity.setActionType(cursor.getInt(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setDoorId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HistoryAction entity, long rowId) {
        // Stores the id SQLite assigned, so a later update or delete of this object finds its row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HistoryAction entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HistoryAction entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "historyActions" to-many relationship of Door. */
    public List<HistoryAction> _queryDoor_HistoryActions(Long doorId) {
        // Only the lazy build is synchronized, so two threads cannot both build the query; running
        // the query happens outside the lock.
        synchronized (this) {
            if (door_HistoryActionsQuery == null) {
                QueryBuilder<HistoryAction> queryBuilder = queryBuilder();
                // eq(null) creates parameter 0 as a placeholder, and each call fills it with its
                // own door id below.
                queryBuilder.where(Properties.DoorId.eq(null));
                door_HistoryActionsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so the setParameter call that follows
        // does not clash with other threads using the same query.
        Query<HistoryAction> query = door_HistoryActionsQuery.forCurrentThread();
        // Example: a call with doorId 3 runs WHERE DOOR_ID = 3 and lists only the rows for door 3.
        query.setParameter(0, doorId);
        return query.list();
    }

}

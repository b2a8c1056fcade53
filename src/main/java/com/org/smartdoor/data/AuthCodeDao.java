/*
 * Maps AuthCode entities to rows of the AUTH_CODE table through greenDAO, whose base class calls
 * the bind and read methods here when saving and loading. The column order _id, DOOR_AUTH_CODE,
 * DOOR_ID is fixed by the Properties ordinals. It must match the bind indices, which are the
 * ordinal plus one, and the cursor offsets. Deep loads resolve DOOR_ID with a left join against
 * the door table, using the DoorDao from the owning session.
 */
package com.org.smartdoor.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.org.smartdoor.mode.AuthCode;
import com.org.smartdoor.mode.Door;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class AuthCodeDao extends AbstractDao<AuthCode,Long> {
    public static final String TABLENAME = "AUTH_CODE";

    /**
     * Each entry gives the ordinal, Java type, property name, primary-key flag and column name;
     * ordinals must stay in table column order.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class,"_id",true,"_id");
        public final static Property DoorAuthCode = new Property(1,String.class,"doorAuthCode",false,"DOOR_AUTH_CODE");
        public final static Property DoorId = new Property(2,Long.class,"doorId",false,"DOOR_ID");
    }

    /**
     * Built once on first use and reused with a new parameter on each call.
     */
    private Query<AuthCode> door_AuthCodesQuery;

    private DaoSession daoSession;

    public AuthCodeDao(DaoConfig config) {
        super(config);
    }

    public AuthCodeDao(DaoConfig config,DaoSession daoSession) {
        super(config,daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db,boolean ifNotExists){
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUTH_CODE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"DOOR_AUTH_CODE\" TEXT NOT NULL ," +
                "\"DOOR_ID\" INTEGER" +
                ");"
        );
    }
    public static void dropTable(Database db,boolean ifExists){
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS ":"") + "\"AUTH_CODE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AuthCode entity) {
        // Clears values left from the statement's last use, so a null id or door id is really left
        // unbound instead of repeating the previous row's value.
        stmt.clearBindings();

        Long _id = entity.get_id();
        // A null id leaves column 1 unbound, so SQLite's AUTOINCREMENT assigns the key on insert.
        if (_id != null) {
            stmt.bindLong(1,_id);
        }
        stmt.bindString(2,entity.getDoorAuthCode());

        Long DoorId = entity.getDoorId();
        if (DoorId != null) {
            stmt.bindLong(3,DoorId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt,AuthCode entity){
        stmt.clearBindings();

        Long _id = entity.get_id();
        if(_id != null){
            stmt.bindLong(1,_id);
        }
        stmt.bindString(2,entity.getDoorAuthCode());

        Long DoorId = entity.getDoorId();
        if (DoorId != null)
            stmt.bindLong(3,DoorId);
    }

    @Override
    protected final void attachEntity(AuthCode entity) {
        super.attachEntity(entity);
        // Gives a loaded or inserted entity its session so it can reach other DAOs later.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor,int offset) {
        return cursor.isNull(offset+0)? null:cursor.getLong(offset+0);
    }

    @Override
    public AuthCode readEntity(Cursor cursor,int offset){
        // Offset is where this entity's columns start in the row: 0 for a plain query, and later
        // for joined rows.
        AuthCode entity = new AuthCode(
                cursor.isNull(offset + 0) ? null:cursor.getLong(offset +0),
                cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null:cursor.getLong(offset + 2)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor,AuthCode entity,int offset){
        entity.set_id(cursor.isNull(offset + 0) ? null:cursor.getLong(offset + 0));
        entity.setDoorAuthCode(cursor.getString(offset + 1));
        entity.setDoorId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset +2));
    }

    @Override
    protected final Long updateKeyAfterInsert(AuthCode entity,long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AuthCode entity){
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AuthCode entity){
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable(){
        return true;
    }

    public List<AuthCode> _queryDoor_AuthCodes(Long doorId) {
        synchronized (this) {
            if(door_AuthCodesQuery == null){
                QueryBuilder<AuthCode> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real door id is set on each call
                // below.
                queryBuilder.where(Properties.DoorId.eq(null));
                door_AuthCodesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting the parameter here does not
        // disturb the same query on another thread.
        Query<AuthCode> query = door_AuthCodesQuery.forCurrentThread();
        query.setParameter(0,doorId);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // AuthCode columns come first under alias T, then door columns under T0, and
            // loadCurrentDeep relies on this order. The trailing space lets a WHERE clause be
            // appended directly.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDoorDao().getAllColumns());
            builder.append(" FROM AUTH_CODE T");
            builder.append(" LEFT JOIN DOOR T0 ON T.\"DOOR_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected AuthCode loadCurrentDeep(Cursor cursor, boolean lock) {
        AuthCode entity = loadCurrent(cursor, 0, lock);
        // Door columns begin right after the AuthCode columns, so with three AuthCode columns the
        // door is read from offset 3.
        int offset = getAllColumns().length;

        Door door = loadCurrentOther(daoSession.getDoorDao(), cursor, offset);
        entity.setDoor(door);

        return entity;
    }
    public AuthCode loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new AuthCode objects. */
    public List<AuthCode> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<AuthCode> list = new ArrayList<AuthCode>(count);

        if (cursor.moveToFirst()) {
            // Locks the identity cache once for the whole batch and sizes it for count rows,
            // instead of locking per row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected List<AuthCode> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<AuthCode> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the select and join, so it must supply its own WHERE
        // keyword; an empty string returns every auth code with its door.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
}

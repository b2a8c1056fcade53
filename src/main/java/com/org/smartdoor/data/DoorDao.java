/*
 * Maps Door objects to and from rows of the SQLite table DOOR through greenDAO's AbstractDao,
 * keyed by the nullable Long _id column. The Properties ordinals, the column list in createTable,
 * the bind positions in both bindValues methods and the cursor offsets in both readEntity methods
 * all follow one column order. Property n is bind position n+1 and cursor column offset+n, so
 * adding, removing or moving a field means editing all five places together. Writes flow from an
 * entity through bindValues into a statement, and reads flow from a cursor through readEntity. The
 * session kept in daoSession is handed to each entity the base class attaches.
 */
package com.org.smartdoor.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.org.smartdoor.mode.Door;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOOR".
 */
public class DoorDao extends AbstractDao<Door, Long> {

    /**
     * Table name used by createTable and dropTable; it must stay equal to the quoted name inside
     * their SQL strings.
     */
    public static final String TABLENAME = "DOOR";

    /**
     * Properties of entity Door.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal is the column's position relative to the cursor offset in readEntity.
         * Only _id is flagged as the key, and its type is the boxed Long, so it can be null before
         * the first insert.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property DeviceName = new Property(1, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property DeviceId = new Property(2, int.class, "deviceId", false, "DEVICE_ID");
        public final static Property Mac = new Property(3, String.class, "mac", false, "MAC");
        public final static Property Code = new Property(4, String.class, "code", false, "CODE");
        public final static Property LockState = new Property(5, boolean.class, "lockState", false, "LOCK_STATE");
        public final static Property IsMain = new Property(6, boolean.class, "isMain", false, "IS_MAIN");
        public final static Property AllowUse = new Property(7, boolean.class, "allowUse", false, "ALLOW_USE");
        public final static Property Rssi = new Property(8, int.class, "rssi", false, "RSSI");
        public final static Property Recover = new Property(9, boolean.class, "recover", false, "RECOVER");
        public final static Property AutoOpenRssi = new Property(10, int.class, "autoOpenRssi", false, "AUTO_OPEN_RSSI");
        public final static Property AutoRssiOpen = new Property(11, boolean.class, "autoRssiOpen", false, "AUTO_RSSI_OPEN");
        public final static Property LastAutoRssiOpenTime = new Property(12, long.class, "lastAutoRssiOpenTime", false, "LAST_AUTO_RSSI_OPEN_TIME");
        public final static Property AutoRssiOpenInterval = new Property(13, long.class, "autoRssiOpenInterval", false, "AUTO_RSSI_OPEN_INTERVAL");
        public final static Property AutoRssiOpenRangeStartTime = new Property(14, int.class, "autoRssiOpenRangeStartTime", false, "AUTO_RSSI_OPEN_RANGE_START_TIME");
        public final static Property AutoRssiOpenRangeEndTime = new Property(15, int.class, "autoRssiOpenRangeEndTime", false, "AUTO_RSSI_OPEN_RANGE_END_TIME");
        public final static Property AutoRssiOpenWeeks = new Property(16, int.class, "autoRssiOpenWeeks", false, "AUTO_RSSI_OPEN_WEEKS");
        public final static Property AutoCloseRssi = new Property(17, int.class, "autoCloseRssi", false, "AUTO_CLOSE_RSSI");
        public final static Property AutoRssiClose = new Property(18, boolean.class, "autoRssiClose", false, "AUTO_RSSI_CLOSE");
        public final static Property LastAutoRssiCloseTime = new Property(19, long.class, "lastAutoRssiCloseTime", false, "LAST_AUTO_RSSI_CLOSE_TIME");
        public final static Property AutoRssiCloseInterval = new Property(20, long.class, "autoRssiCloseInterval", false, "AUTO_RSSI_CLOSE_INTERVAL");
        public final static Property AutoRssiCloseRangeStartTime = new Property(21, int.class, "autoRssiCloseRangeStartTime", false, "AUTO_RSSI_CLOSE_RANGE_START_TIME");
        public final static Property AutoRssiCloseRangeEndTime = new Property(22, int.class, "autoRssiCloseRangeEndTime", false, "AUTO_RSSI_CLOSE_RANGE_END_TIME");
        public final static Property AutoRssiCloseWeeks = new Property(23, int.class, "autoRssiCloseWeeks", false, "AUTO_RSSI_CLOSE_WEEKS");
        public final static Property AutoShakeOpen = new Property(24, boolean.class, "autoShakeOpen", false, "AUTO_SHAKE_OPEN");
        public final static Property OpenShakeLevel = new Property(25, int.class, "openShakeLevel", false, "OPEN_SHAKE_LEVEL");
        public final static Property AutoShakeOpenRangeStartTime = new Property(26, int.class, "autoShakeOpenRangeStartTime", false, "AUTO_SHAKE_OPEN_RANGE_START_TIME");
        public final static Property AutoShakeOpenRangeEndTime = new Property(27, int.class, "autoShakeOpenRangeEndTime", false, "AUTO_SHAKE_OPEN_RANGE_END_TIME");
        public final static Property AutoShakeOpenWeeks = new Property(28, int.class, "autoShakeOpenWeeks", false, "AUTO_SHAKE_OPEN_WEEKS");
        public final static Property AutoShakeClose = new Property(29, boolean.class, "autoShakeClose", false, "AUTO_SHAKE_CLOSE");
        public final static Property CloseShakeLevel = new Property(30, int.class, "closeShakeLevel", false, "CLOSE_SHAKE_LEVEL");
        public final static Property AutoShakeCloseRangeStartTime = new Property(31, int.class, "autoShakeCloseRangeStartTime", false, "AUTO_SHAKE_CLOSE_RANGE_START_TIME");
        public final static Property AutoShakeCloseRangeEndTime = new Property(32, int.class, "autoShakeCloseRangeEndTime", false, "AUTO_SHAKE_CLOSE_RANGE_END_TIME");
        public final static Property AutoShakeCloseWeeks = new Property(33, int.class, "autoShakeCloseWeeks", false, "AUTO_SHAKE_CLOSE_WEEKS");
    }

    /**
     * Stays null when the single-argument constructor is used, and in that case attachEntity
     * passes null to every entity.
     */
    private DaoSession daoSession;


    /**
     * Builds the DAO without a session, so entities attached by this instance get no session
     * reference.
     */
    public DoorDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session both in the base class and in daoSession, because attachEntity reads it
     * from this field.
     */
    public DoorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when DOOR already exists; with false it fails on an existing table. Only DEVICE_NAME and
        // CODE may hold NULL, matching the two String fields that bindValues and readEntity treat
        // as optional. MAC is a NOT NULL TEXT column, so every stored Door needs a mac value.
        // Booleans are stored as INTEGER 0 or 1.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOOR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"DEVICE_NAME\" TEXT," + // 1: deviceName
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 2: deviceId
                "\"MAC\" TEXT NOT NULL ," + // 3: mac
                "\"CODE\" TEXT," + // 4: code
                "\"LOCK_STATE\" INTEGER NOT NULL ," + // 5: lockState
                "\"IS_MAIN\" INTEGER NOT NULL ," + // 6: isMain
                "\"ALLOW_USE\" INTEGER NOT NULL ," + // 7: allowUse
                "\"RSSI\" INTEGER NOT NULL ," + // 8: rssi
                "\"RECOVER\" INTEGER NOT NULL ," + // 9: recover
                "\"AUTO_OPEN_RSSI\" INTEGER NOT NULL ," + // 10: autoOpenRssi
                "\"AUTO_RSSI_OPEN\" INTEGER NOT NULL ," + // 11: autoRssiOpen
                "\"LAST_AUTO_RSSI_OPEN_TIME\" INTEGER NOT NULL ," + // 12: lastAutoRssiOpenTime
                "\"AUTO_RSSI_OPEN_INTERVAL\" INTEGER NOT NULL ," + // 13: autoRssiOpenInterval
                "\"AUTO_RSSI_OPEN_RANGE_START_TIME\" INTEGER NOT NULL ," + // 14: autoRssiOpenRangeStartTime
                "\"AUTO_RSSI_OPEN_RANGE_END_TIME\" INTEGER NOT NULL ," + // 15: autoRssiOpenRangeEndTime
                "\"AUTO_RSSI_OPEN_WEEKS\" INTEGER NOT NULL ," + // 16: autoRssiOpenWeeks
                "\"AUTO_CLOSE_RSSI\" INTEGER NOT NULL ," + // 17: autoCloseRssi
                "\"AUTO_RSSI_CLOSE\" INTEGER NOT NULL ," + // 18: autoRssiClose
                "\"LAST_AUTO_RSSI_CLOSE_TIME\" INTEGER NOT NULL ," + // 19: lastAutoRssiCloseTime
                "\"AUTO_RSSI_CLOSE_INTERVAL\" INTEGER NOT NULL ," + // 20: autoRssiCloseInterval
                "\"AUTO_RSSI_CLOSE_RANGE_START_TIME\" INTEGER NOT NULL ," + // 21: autoRssiCloseRangeStartTime
                "\"AUTO_RSSI_CLOSE_RANGE_END_TIME\" INTEGER NOT NULL ," + // 22: autoRssiCloseRangeEndTime
                "\"AUTO_RSSI_CLOSE_WEEKS\" INTEGER NOT NULL ," + // 23: autoRssiCloseWeeks
                "\"AUTO_SHAKE_OPEN\" INTEGER NOT NULL ," + // 24: autoShakeOpen
                "\"OPEN_SHAKE_LEVEL\" INTEGER NOT NULL ," + // 25: openShakeLevel
                "\"AUTO_SHAKE_OPEN_RANGE_START_TIME\" INTEGER NOT NULL ," + // 26: autoShakeOpenRangeStartTime
                "\"AUTO_SHAKE_OPEN_RANGE_END_TIME\" INTEGER NOT NULL ," + // 27: autoShakeOpenRangeEndTime
                "\"AUTO_SHAKE_OPEN_WEEKS\" INTEGER NOT NULL ," + // 28: autoShakeOpenWeeks
                "\"AUTO_SHAKE_CLOSE\" INTEGER NOT NULL ," + // 29: autoShakeClose
                "\"CLOSE_SHAKE_LEVEL\" INTEGER NOT NULL ," + // 30: closeShakeLevel
                "\"AUTO_SHAKE_CLOSE_RANGE_START_TIME\" INTEGER NOT NULL ," + // 31: autoShakeCloseRangeStartTime
                "\"AUTO_SHAKE_CLOSE_RANGE_END_TIME\" INTEGER NOT NULL ," + // 32: autoShakeCloseRangeEndTime
                "\"AUTO_SHAKE_CLOSE_WEEKS\" INTEGER NOT NULL );"); // 33: autoShakeCloseWeeks
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; with true it
        // does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOOR\"";
        db.execSQL(sql);
    }

    /**
     * Writes every field of the entity into a prepared statement at bind positions 1 to 34, one
     * more than the Property ordinal; for example Rssi has ordinal 8 and is bound at position 9.
     * clearBindings comes first because greenDAO reuses statements across entities: without it, a
     * Door whose deviceName is null would keep the previous Door's name at position 2. A null _id
     * leaves position 1 unbound, which SQLite treats as NULL, and the AUTOINCREMENT key column
     * then receives a new row id. mac is bound with no null check, so it must be non-null. Each
     * boolean becomes 1L for true and 0L for false.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Door entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(2, deviceName);
        }
        stmt.bindLong(3, entity.getDeviceId());
        stmt.bindString(4, entity.getMac());
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(5, code);
        }
        stmt.bindLong(6, entity.getLockState() ? 1L: 0L);
        stmt.bindLong(7, entity.getIsMain() ? 1L: 0L);
        stmt.bindLong(8, entity.getAllowUse() ? 1L: 0L);
        stmt.bindLong(9, entity.getRssi());
        stmt.bindLong(10, entity.getRecover() ? 1L: 0L);
        stmt.bindLong(11, entity.getAutoOpenRssi());
        stmt.bindLong(12, entity.getAutoRssiOpen() ? 1L: 0L);
        stmt.bindLong(13, entity.getLastAutoRssiOpenTime());
        stmt.bindLong(14, entity.getAutoRssiOpenInterval());
        stmt.bindLong(15, entity.getAutoRssiOpenRangeStartTime());
        stmt.bindLong(16, entity.getAutoRssiOpenRangeEndTime());
        stmt.bindLong(17, entity.getAutoRssiOpenWeeks());
        stmt.bindLong(18, entity.getAutoCloseRssi());
        stmt.bindLong(19, entity.getAutoRssiClose() ? 1L: 0L);
        stmt.bindLong(20, entity.getLastAutoRssiCloseTime());
        stmt.bindLong(21, entity.getAutoRssiCloseInterval());
        stmt.bindLong(22, entity.getAutoRssiCloseRangeStartTime());
        stmt.bindLong(23, entity.getAutoRssiCloseRangeEndTime());
        stmt.bindLong(24, entity.getAutoRssiCloseWeeks());
        stmt.bindLong(25, entity.getAutoShakeOpen() ? 1L: 0L);
        stmt.bindLong(26, entity.getOpenShakeLevel());
        stmt.bindLong(27, entity.getAutoShakeOpenRangeStartTime());
        stmt.bindLong(28, entity.getAutoShakeOpenRangeEndTime());
        stmt.bindLong(29, entity.getAutoShakeOpenWeeks());
        stmt.bindLong(30, entity.getAutoShakeClose() ? 1L: 0L);
        stmt.bindLong(31, entity.getCloseShakeLevel());
        stmt.bindLong(32, entity.getAutoShakeCloseRangeStartTime());
        stmt.bindLong(33, entity.getAutoShakeCloseRangeEndTime());
        stmt.bindLong(34, entity.getAutoShakeCloseWeeks());
    }

    /**
     * Performs the same binding as the DatabaseStatement variant, position for position, but on
     * Android's SQLiteStatement directly. Any change to one of the two methods has to be made in
     * the other as well, or inserts through the two paths will store different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Door entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(2, deviceName);
        }
        stmt.bindLong(3, entity.getDeviceId());
        stmt.bindString(4, entity.getMac());
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(5, code);
        }
        stmt.bindLong(6, entity.getLockState() ? 1L: 0L);
        stmt.bindLong(7, entity.getIsMain() ? 1L: 0L);
        stmt.bindLong(8, entity.getAllowUse() ? 1L: 0L);
        stmt.bindLong(9, entity.getRssi());
        stmt.bindLong(10, entity.getRecover() ? 1L: 0L);
        stmt.bindLong(11, entity.getAutoOpenRssi());
        stmt.bindLong(12, entity.getAutoRssiOpen() ? 1L: 0L);
        stmt.bindLong(13, entity.getLastAutoRssiOpenTime());
        stmt.bindLong(14, entity.getAutoRssiOpenInterval());
        stmt.bindLong(15, entity.getAutoRssiOpenRangeStartTime());
        stmt.bindLong(16, entity.getAutoRssiOpenRangeEndTime());
        stmt.bindLong(17, entity.getAutoRssiOpenWeeks());
        stmt.bindLong(18, entity.getAutoCloseRssi());
        stmt.bindLong(19, entity.getAutoRssiClose() ? 1L: 0L);
        stmt.bindLong(20, entity.getLastAutoRssiCloseTime());
        stmt.bindLong(21, entity.getAutoRssiCloseInterval());
        stmt.bindLong(22, entity.getAutoRssiCloseRangeStartTime());
        stmt.bindLong(23, entity.getAutoRssiCloseRangeEndTime());
        stmt.bindLong(24, entity.getAutoRssiCloseWeeks());
        stmt.bindLong(25, entity.getAutoShakeOpen() ? 1L: 0L);
        stmt.bindLong(26, entity.getOpenShakeLevel());
        stmt.bindLong(27, entity.getAutoShakeOpenRangeStartTime());
        stmt.bindLong(28, entity.getAutoShakeOpenRangeEndTime());
        stmt.bindLong(29, entity.getAutoShakeOpenWeeks());
        stmt.bindLong(30, entity.getAutoShakeClose() ? 1L: 0L);
        stmt.bindLong(31, entity.getCloseShakeLevel());
        stmt.bindLong(32, entity.getAutoShakeCloseRangeStartTime());
        stmt.bindLong(33, entity.getAutoShakeCloseRangeEndTime());
        stmt.bindLong(34, entity.getAutoShakeCloseWeeks());
    }

    /**
     * Lets the base class do its own attaching first, then gives the entity the session kept in
     * daoSession so the Door holds a reference to it.
     */
    @Override
    protected final void attachEntity(Door entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only the key column at the given offset; a NULL value yields null rather than 0, since
     * getLong would return 0 for NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Door from the cursor row, reading column offset+n for property n; offset is
     * non-zero when the DOOR columns follow other columns in the same result row. Only _id,
     * deviceName and code are checked with isNull and may come back null. The other columns are
     * read directly, and each boolean is true when the stored number is not 0.
     */
    @Override
    public Door readEntity(Cursor cursor, int offset) {
        // Arguments follow the Property ordinal order 0 to 33, so they must match the parameter
        // order of this Door constructor.
        Door entity = new Door( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceName
            cursor.getInt(offset + 2), // deviceId
            cursor.getString(offset + 3), // mac
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // code
            cursor.getShort(offset + 5) != 0, // lockState
            cursor.getShort(offset + 6) != 0, // isMain
            cursor.getShort(offset + 7) != 0, // allowUse
            cursor.getInt(offset + 8), // rssi
            cursor.getShort(offset + 9) != 0, // recover
            cursor.getInt(offset + 10), // autoOpenRssi
            cursor.getShort(offset + 11) != 0, // autoRssiOpen
            cursor.getLong(offset + 12), // lastAutoRssiOpenTime
            cursor.getLong(offset + 13), // autoRssiOpenInterval
            cursor.getInt(offset + 14), // autoRssiOpenRangeStartTime
            cursor.getInt(offset + 15), // autoRssiOpenRangeEndTime
            cursor.getInt(offset + 16), // autoRssiOpenWeeks
            cursor.getInt(offset + 17), // autoCloseRssi
            cursor.getShort(offset + 18) != 0, // autoRssiClose
            cursor.getLong(offset + 19), // lastAutoRssiCloseTime
            cursor.getLong(offset + 20), // autoRssiCloseInterval
            cursor.getInt(offset + 21), // autoRssiCloseRangeStartTime
            cursor.getInt(offset + 22), // autoRssiCloseRangeEndTime
            cursor.getInt(offset + 23), // autoRssiCloseWeeks
            cursor.getShort(offset + 24) != 0, // autoShakeOpen
            cursor.getInt(offset + 25), // openShakeLevel
            cursor.getInt(offset + 26), // autoShakeOpenRangeStartTime
            cursor.getInt(offset + 27), // autoShakeOpenRangeEndTime
            cursor.getInt(offset + 28), // autoShakeOpenWeeks
            cursor.getShort(offset + 29) != 0, // autoShakeClose
            cursor.getInt(offset + 30), // closeShakeLevel
            cursor.getInt(offset + 31), // autoShakeCloseRangeStartTime
            cursor.getInt(offset + 32), // autoShakeCloseRangeEndTime
            cursor.getInt(offset + 33) // autoShakeCloseWeeks
        );
        return entity;
    }
     
    /**
     * Fills an existing Door from the cursor instead of creating one, using the same offsets and
     * null rules as the other readEntity, so every field is overwritten, including _id.
     */
    @Override
    public void readEntity(Cursor cursor, Door entity, int offset) {
        // Sets _id to null when the column is NULL, which makes hasKey return false for this
        // entity afterwards.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.getInt(offset + 2));
        entity.setMac(cursor.getString(offset + 3));
        entity.setCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLockState(cursor.getShort(offset + 5) != 0);
        entity.setIsMain(cursor.getShort(offset + 6) != 0);
        entity.setAllowUse(cursor.getShort(offset + 7) != 0);
        entity.setRssi(cursor.getInt(offset + 8));
        entity.setRecover(cursor.getShort(offset + 9) != 0);
        entity.setAutoOpenRssi(cursor.getInt(offset + 10));
        entity.setAutoRssiOpen(cursor.getShort(offset + 11) != 0);
        entity.setLastAutoRssiOpenTime(cursor.getLong(offset + 12));
        entity.setAutoRssiOpenInterval(cursor.getLong(offset + 13));
        entity.setAutoRssiOpenRangeStartTime(cursor.getInt(offset + 14));
        entity.setAutoRssiOpenRangeEndTime(cursor.getInt(offset + 15));
        entity.setAutoRssiOpenWeeks(cursor.getInt(offset + 16));
        entity.setAutoCloseRssi(cursor.getInt(offset + 17));
        entity.setAutoRssiClose(cursor.getShort(offset + 18) != 0);
        entity.setLastAutoRssiCloseTime(cursor.getLong(offset + 19));
        entity.setAutoRssiCloseInterval(cursor.getLong(offset + 20));
        entity.setAutoRssiCloseRangeStartTime(cursor.getInt(offset + 21));
        entity.setAutoRssiCloseRangeEndTime(cursor.getInt(offset + 22));
        entity.setAutoRssiCloseWeeks(cursor.getInt(offset + 23));
        entity.setAutoShakeOpen(cursor.getShort(offset + 24) != 0);
        entity.setOpenShakeLevel(cursor.getInt(offset + 25));
        entity.setAutoShakeOpenRangeStartTime(cursor.getInt(offset + 26));
        entity.setAutoShakeOpenRangeEndTime(cursor.getInt(offset + 27));
        entity.setAutoShakeOpenWeeks(cursor.getInt(offset + 28));
        entity.setAutoShakeClose(cursor.getShort(offset + 29) != 0);
        entity.setCloseShakeLevel(cursor.getInt(offset + 30));
        entity.setAutoShakeCloseRangeStartTime(cursor.getInt(offset + 31));
        entity.setAutoShakeCloseRangeEndTime(cursor.getInt(offset + 32));
        entity.setAutoShakeCloseWeeks(cursor.getInt(offset + 33));
     }
    
    /**
     * Copies the row id that SQLite generated into the entity and returns it as the key, so a Door
     * saved with a null _id has its key afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(Door entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one not yet inserted, so the two cases are
     * indistinguishable to the caller.
     */
    @Override
    public Long getKey(Door entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the Door already has a key, meaning its _id is not null. It calls get_id on
     * the entity without checking it, so the entity passed in must not be null.
     */
    @Override
    public boolean hasKey(Door entity) {
        return entity.get_id() != null;
    }

    /**
     * Returns true, which lets greenDAO write into entities of this type, for example storing the
     * generated key through updateKeyAfterInsert after an insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Builds one DAO per entity type for a single database and registers each under its entity class,
 * so callers and related DAOs reach them through this session. Each DAO gets its own copy of the
 * shared configuration, with an identity scope of the requested type. Cached entities therefore
 * belong to this session and are not seen by other sessions built from the same map.
 */
package com.org.smartdoor.data;

import com.org.smartdoor.mode.AuthCode;
import com.org.smartdoor.mode.Door;
import com.org.smartdoor.mode.FingerprintLock;
import com.org.smartdoor.mode.GestureLock;
import com.org.smartdoor.mode.HistoryAction;
import com.org.smartdoor.mode.TextPassWord;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig authCodeDaoConfig;
    private final DaoConfig doorDaoConfig;
    private final DaoConfig fingerprintLockDaoConfig;
    private final DaoConfig gestureLockDaoConfig;
    private final DaoConfig historyActionDaoConfig;
    private final DaoConfig textPassWordDaoConfig;

    private final AuthCodeDao authCodeDao;
    private final DoorDao doorDao;
    private final FingerprintLockDao fingerprintLockDao;
    private final GestureLockDao gestureLockDao;
    private final HistoryActionDao historyActionDao;
    private final TextPassWordDao textPassWordDao;

    /**
     * daoConfigMap must hold an entry for each of the six DAO classes; a missing one makes get
     * return null and the clone call throw.
     */
    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?,?>>,DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned before initIdentityScope, so the scope is set on this session's
        // copy and the shared template in the map stays unchanged.
        authCodeDaoConfig = daoConfigMap.get(AuthCodeDao.class).clone();
        authCodeDaoConfig.initIdentityScope(type);

        doorDaoConfig = daoConfigMap.get(DoorDao.class).clone();
        doorDaoConfig.initIdentityScope(type);

        fingerprintLockDaoConfig = daoConfigMap.get(FingerprintLockDao.class).clone();
        fingerprintLockDaoConfig.initIdentityScope(type);

        gestureLockDaoConfig = daoConfigMap.get(GestureLockDao.class).clone();
        gestureLockDaoConfig.initIdentityScope(type);

        historyActionDaoConfig = daoConfigMap.get(HistoryActionDao.class).clone();
        historyActionDaoConfig.initIdentityScope(type);

        textPassWordDaoConfig = daoConfigMap.get(TextPassWordDao.class).clone();
        textPassWordDaoConfig.initIdentityScope(type);

        // DAOs are created after all configs are ready and receive this session, which AuthCodeDao
        // uses to reach DoorDao for joined loads.
        authCodeDao = new AuthCodeDao(authCodeDaoConfig,this);
        doorDao = new DoorDao(doorDaoConfig,this);
        fingerprintLockDao = new FingerprintLockDao(fingerprintLockDaoConfig,this);
        gestureLockDao = new GestureLockDao(gestureLockDaoConfig,this);
        historyActionDao = new HistoryActionDao(historyActionDaoConfig,this);
        textPassWordDao = new TextPassWordDao(textPassWordDaoConfig,this);

        // Registration ties each entity class to its DAO, letting the base session route generic
        // calls such as insert or load by the entity's class.
        registerDao(AuthCode.class,authCodeDao);
        registerDao(Door.class,doorDao);
        registerDao(FingerprintLock.class,fingerprintLockDao);
        registerDao(GestureLock.class,gestureLockDao);
        registerDao(HistoryAction.class,historyActionDao);
        registerDao(TextPassWord.class,textPassWordDao);
    }

    /**
     * Empties each DAO's identity cache so later loads read fresh rows from the database; the
     * tables themselves are untouched.
     */
    public void clear() {
        authCodeDaoConfig.clearIdentityScope();
        doorDaoConfig.clearIdentityScope();
        fingerprintLockDaoConfig.clearIdentityScope();
        gestureLockDaoConfig.clearIdentityScope();
        historyActionDaoConfig.clearIdentityScope();
        textPassWordDaoConfig.clearIdentityScope();
    }

    public AuthCodeDao getAuthCodeDao() {
        return authCodeDao;
    }

    public DoorDao getDoorDao() {
        return doorDao;
    }

    public FingerprintLockDao getFingerprintLockDao() {
        return fingerprintLockDao;
    }

    public GestureLockDao getGestureLockDao() {
        return gestureLockDao;
    }

    public HistoryActionDao getHistoryActionDao() {
        return historyActionDao;
    }

    public TextPassWordDao getTextPassWordDao() {
        return textPassWordDao;
    }
}

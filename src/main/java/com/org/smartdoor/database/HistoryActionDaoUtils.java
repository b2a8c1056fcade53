package com.org.smartdoor.database;

import android.content.Context;
import android.util.Log;

import com.org.smartdoor.data.HistoryActionDao;
import com.org.smartdoor.mode.Door;
import com.org.smartdoor.mode.HistoryAction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class HistoryActionDaoUtils {
    private static final String TAG = HistoryActionDaoUtils.class.getSimpleName();

    private final DaoManager mManager;

    public final static int OPEN_DOOR = 0;
    public final static int CLOSE_DOOR = 1;
    public final static int LOCK_DOOR = 2;
    public final static int UNLOCK_DOOR = 3;

    public final static String DF_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    public HistoryActionDaoUtils(Context context) {
        mManager = DaoManager.share();
        mManager.init(context);
    }

    /**
     * insert historyAction data
     *
     * @param historyAction the historyAction
     * @return if or not the historyAction is inserted successfully
     */
    public boolean insertHistoryAction(HistoryAction historyAction) {
        long id = mManager.getDaoSession().getHistoryActionDao().insert(historyAction);
        boolean flag = id != -1;
        Log.i(TAG, "insert HistoryAction :" + flag + "-->" + historyAction.toString());
        return flag;
    }

    /**
     * insert  historyActions
     *
     * @param historyActions the List<HistoryAction> data
     * @return if or not the historyActions is inserted successfully
     */
    public boolean insertHistoryActions(final List<HistoryAction> historyActions) {
        boolean flag = false;
        try {
            mManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (HistoryAction historyAction : historyActions) {
                        mManager.getDaoSession().insertOrReplace(historyAction);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * update historyAction data
     *
     * @param historyAction the historyAction
     * @return if or not the historyAction is updated successfully
     */
    public boolean updateHistoryAction(HistoryAction historyAction) {
        boolean flag = false;
        try {
            mManager.getDaoSession().update(historyAction);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * delete one historyAction
     *
     * @param historyAction the historyAction
     * @return if or not the historyAction is deleted successfully
     */
    public boolean deleteHistoryAction(HistoryAction historyAction) {
        boolean flag = false;
        try {
            //按照id删除
            mManager.getDaoSession().delete(historyAction);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * delete historyAction data
     *
     * @param historyActions the List<HistoryAction>  data
     * @return if or not the historyAction is deleted successfully
     */
    public boolean deleteHistoryActions(final List<HistoryAction> historyActions) {
        boolean flag = false;
        try {
            //采用内部TxRunnable删除事务
            mManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (HistoryAction historyAction : historyActions) {
                        mManager.getDaoSession().delete(historyAction);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * delete all historyAction
     *
     * @return if or not the historyAction is deleted successfully
     */
    public boolean deleteAll() {
        boolean flag = false;
        try {
            mManager.getDaoSession().deleteAll(HistoryAction.class);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * query all history actions
     *
     * @return all of history actions in db
     */
    public List<HistoryAction> queryAllHistoryActions() {
        return mManager.getDaoSession().loadAll(HistoryAction.class);
    }

    /**
     * query historyAction by historyAction id
     *
     * @param historyActionId the historyAction id
     * @return the historyAction
     */
    public HistoryAction queryHistoryActionById(long historyActionId) {
        return mManager.getDaoSession().load(HistoryAction.class, historyActionId);
    }

    /**
     * query HistoryAction List with manual SQL
     *
     * @param where         the sql where
     * @param selectionArgs the sql arg
     * @return the list of historyAction
     */
    public List<HistoryAction> queryHistoryActionByNativeSql(String where, String[] selectionArgs) {
        return mManager.getDaoSession().queryRaw(HistoryAction.class, where, selectionArgs);
    }


    /**
     * query HistoryAction List by QueryBuilder
     *
     * @param historyActionId the historyAction id
     * @return the list of historyAction
     */
    public List<HistoryAction> queryHistoryActionByQueryBuilder(long historyActionId) {
        QueryBuilder<HistoryAction> queryBuilder = mManager.getDaoSession().queryBuilder(HistoryAction.class);
        return queryBuilder.where(HistoryActionDao.Properties._id.eq(historyActionId)).list();
    }

    /**
     * save historyAction data (Open door / Close door / Lock door / Unlock door)
     *
     * @param historyAction the action text
     * @param actionType    the action type
     * @param door          the door
     * @return if or not the historyAction is saved successfully
     */
    public boolean saveHistoryAction(String historyAction, int actionType, Door door) {
        boolean flag = false;

        QueryBuilder<HistoryAction> queryBuilder = mManager.getDaoSession().queryBuilder(HistoryAction.class);
        WhereCondition condition = HistoryActionDao.Properties.ActionType.eq(actionType);
        List<HistoryAction> historyActions = queryBuilder.where(condition,
                HistoryActionDao.Properties.DoorId.eq(door.get_id())).list();
        if (historyActions == null || historyActions.isEmpty()) {
            HistoryAction entry = new HistoryAction();
            entry.setAction(historyAction);
            entry.setActionType(actionType);
            entry.setDoorId(door.get_id());
            entry.setTime(System.currentTimeMillis());
            entry.setDoor(door);

            long id = mManager.getDaoSession().getHistoryActionDao().insert(entry);
            flag = id != -1;
        } else {
            try {

                HistoryAction entry = historyActions.get(0);
                entry.setAction(historyAction);
                entry.setActionType(actionType);
                entry.setDoorId(door.get_id());
                entry.setTime(System.currentTimeMillis());
                entry.setDoor(door);

                mManager.getDaoSession().update(entry);
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return flag;
    }

    /**
     * get the last time by Open door / Close door / Lock door / Unlock door;
     * the current time if there is none
     *
     * @param actionType the action type
     * @param door       the door
     * @return the formatted time
     */
    public String getLastActionTime(int actionType, Door door) {
        QueryBuilder<HistoryAction> queryBuilder = mManager.getDaoSession().queryBuilder(HistoryAction.class);
        List<HistoryAction> historyActions = queryBuilder.where(HistoryActionDao.Properties.ActionType.eq(actionType),
                HistoryActionDao.Properties.DoorId.eq(door.get_id())).list();
        long updateTime = System.currentTimeMillis();
        if (historyActions != null && !historyActions.isEmpty()) {
            updateTime = historyActions.get(0).getTime();
        }
        return formatDateTime(updateTime);
    }

    public String formatDateTime(long dateL) {
        SimpleDateFormat sfd = new SimpleDateFormat(DF_YYYY_MM_DD_HH_MM_SS, Locale.CHINA);
        return sfd.format(new Date(dateL));
    }
}

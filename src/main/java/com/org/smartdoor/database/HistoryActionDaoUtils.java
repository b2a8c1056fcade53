package com.org.smartdoor.database;

import android.content.Context;
import android.util.Log;

import com.org.smartdoor.data.HistoryActionDao;
import com.org.smartdoor.mode.HistoryAction;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class HistoryActionDaoUtils {
    private static final String TAG = DoorDaoUtils.class.getSimpleName();

    private final DaoManager mManager;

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
    public HistoryAction queryDoorById(long historyActionId) {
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
}

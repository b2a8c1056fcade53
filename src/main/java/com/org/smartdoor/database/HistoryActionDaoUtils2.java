package com.org.smartdoor.database;

import android.content.Context;

import com.org.smartdoor.data.HistoryActionDao;
import com.org.smartdoor.mode.Door;
import com.org.smartdoor.mode.HistoryAction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class HistoryActionDaoUtils2 {
    private static final String TAG = DoorDaoUtils.class.getSimpleName();

    private final DaoManager mManager;

    public final static int OPEN_DOOR = 0;
    public final static int CLOSE_DOOR = 1;
    public final static int LOCK_DOOR = 2;
    public final static int UNLOCK_DOOR = 3;

    public final static String DF_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    public HistoryActionDaoUtils2(Context context) {
        mManager = DaoManager.share();
        mManager.init(context);
    }

    /**
     * save historyAction data (Open door / Close door / Lock door / Unlock door)
     *
     * @param historyAction the action text
     * @param Action        the action type
     * @param door          the door
     * @return if or not the historyAction is saved successfully
     */
    public boolean saveHistoryAction(String historyAction, int Action, Door door) {
        boolean flag = false;

        QueryBuilder<HistoryAction> queryBuilder = mManager.getDaoSession().queryBuilder(HistoryAction.class);
        WhereCondition condition = HistoryActionDao.Properties.ActionType.eq(Action);
        List<HistoryAction> historyActions = queryBuilder.where(condition,
                HistoryActionDao.Properties.DoorId.eq(door.get_id())).list();
        if (historyActions == null || historyActions.isEmpty()) {
            HistoryAction HistoryAction = new HistoryAction();
            HistoryAction.setAction(historyAction);
            HistoryAction.setActionType(Action);
            HistoryAction.setDoorId(door.get_id());
            HistoryAction.setTime(System.currentTimeMillis());
            HistoryAction.setDoor(door);

            long id = mManager.getDaoSession().getHistoryActionDao().insert(HistoryAction);
            flag = id != -1;
        } else {
            try {

                HistoryAction HistoryAction = historyActions.get(0);
                HistoryAction.setAction(historyAction);
                HistoryAction.setActionType(Action);
                HistoryAction.setDoorId(door.get_id());
                HistoryAction.setTime(System.currentTimeMillis());
                HistoryAction.setDoor(door);

                mManager.getDaoSession().update(HistoryAction);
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
     * @param Action the action type
     * @param door   the door
     * @return the formatted time
     */
    public String getLastActionTime(int Action, Door door) {
        QueryBuilder<HistoryAction> queryBuilder = mManager.getDaoSession().queryBuilder(HistoryAction.class);
        List<HistoryAction> historyActions = queryBuilder.where(HistoryActionDao.Properties.ActionType.eq(Action),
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

package com.org.smartdoor.database;

import android.content.Context;
import android.util.Log;

import com.org.smartdoor.data.DoorDao;
import com.org.smartdoor.mode.Door;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DoorDaoUtils {
    private static final String TAG = DoorDaoUtils.class.getSimpleName();

    private final DaoManager mManager;

    public DoorDaoUtils(Context context) {
        mManager = DaoManager.share();
        mManager.init(context);
    }

    /**
     * insert mDoor data
     *
     * @param door the mDoor
     * @return if or not the door is inserted successfully
     */
    public boolean insertDoor(Door door) {
        long id = mManager.getDaoSession().getDoorDao().insert(door);
        boolean flag = id != -1;
        Log.i(TAG, "insert Door :" + flag + "-->" + door.toString());
        return flag;
    }

    /**
     * insert  doors
     *
     * @param doors the List<Door> data
     * @return if or not the doors is inserted successfully
     */
    public boolean insertDoors(final List<Door> doors) {
        boolean flag = false;
        try {
            mManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (Door door : doors) {
                        mManager.getDaoSession().insertOrReplace(door);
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
     * update mDoor data
     *
     * @param door the mDoor
     * @return if or not the door is updated successfully
     */
    public boolean updateDoor(Door door) {
        boolean flag = false;
        try {
            mManager.getDaoSession().update(door);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * delete mDoor data
     *
     * @param door the mDoor
     * @return if or not the door is deleted successfully
     */
    public boolean deleteDoor(Door door) {
        boolean flag = false;
        try {
            //按照id删除
            mManager.getDaoSession().delete(door);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * delete mDoor data
     *
     * @param doors the List<Door>  data
     * @return if or not the door is deleted successfully
     */
    public boolean deleteDoors(final List<Door> doors) {
        boolean flag = false;
        try {
            //采用内部TxRunnable删除事务
            mManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (Door door : doors) {
                        mManager.getDaoSession().delete(door);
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
     * delete all doors
     *
     * @return if or not the doors is deleted successfully
     */
    public boolean deleteAll() {
        boolean flag = false;
        try {
            mManager.getDaoSession().deleteAll(Door.class);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * query all doors
     *
     * @return all of doors in db
     */
    public List<Door> queryAllDoors() {
        List<Door> doors = mManager.getDaoSession().loadAll(Door.class);
        Collections.sort(doors, new Comparator<Door>() {
            @Override
            public int compare(Door o1, Door o2) {
                return (int) (o2.get_id() - o1.get_id());
            }
        });
        return doors;
    }

    /**
     * query door by door id
     *
     * @param doorId the door id
     * @return the door
     */
    public Door queryDoorById(long doorId) {
        return mManager.getDaoSession().load(Door.class, doorId);
    }

    /**
     * query Door List with manual SQL
     *
     * @param where         the sql where
     * @param selectionArgs the sql arg
     * @return the list of door
     */
    public List<Door> queryDoorByNativeSql(String where, String[] selectionArgs) {
        return mManager.getDaoSession().queryRaw(Door.class, where, selectionArgs);
    }


    /**
     * query Door List by QueryBuilder
     *
     * @param doorId the door id
     * @return the list of door
     */
    public List<Door> queryDoorByQueryBuilder(long doorId) {
        QueryBuilder<Door> queryBuilder = mManager.getDaoSession().queryBuilder(Door.class);
        return queryBuilder.where(DoorDao.Properties._id.eq(doorId)).list();
    }
}

/*
 * Keeps the shared list of stored doors. load(Context) replaces the inherited data with every door
 * that DoorDaoUtils reads. The lookups then scan that in-memory list for an exact MAC address
 * match. Lookups only see what the last load put there.
 */
package com.org.smartdoor.mode;

import android.content.Context;

import com.org.smartdoor.database.DoorDaoUtils;
import com.org.smartdoor.utils.RBQLog;

/**
 * 门列表管理类
 */

public class Doors extends DataStorageImpl<Door> {
    private static Doors mThis;

    private Doors() {

    }

    public static Doors share() {
        if (mThis == null) {
            mThis = new Doors();
        }
        return mThis;
    }

    DoorDaoUtils doorDaoUtils;

    /**
     * 从数据库中加载门锁信息列表
     *
     * @param context 用于创建数据库访问工具
     */

    public void load(Context context){
        // The DAO helper is built from the first Context passed in and reused on later loads.
        if (doorDaoUtils == null) {
            doorDaoUtils = new DoorDaoUtils(context);
        }
        data.clear();
        data.addAll(doorDaoUtils.queryAllDoors());
    }

    /**
     * Returns the first door whose MAC equals the argument, or null when none matches.
     */
    public Door getDoorByMac(String unknownMac) {
        RBQLog.i("查询的设备的mac地址:"+unknownMac+"; 当前已存储"+data.size()+"个设备");
        for (Door door : data) {
            RBQLog.i("已存储的设备的MAC:"+door.getMac());
            if (door.getMac().equals(unknownMac)) {
                return door;
            }
        }
        return null;
    }


    /**
     * Changes only the first in-memory Door whose MAC matches and returns it, or returns null if
     * none matches.
     */
    public Door setAllowUseByMac(String macValue, Boolean allow) {
        for (Door door : data) {
            if (door.getMac().equals(macValue)) {
                door.setAllowUse(allow);
                return door;

            }
        }
        return null;

    }
}

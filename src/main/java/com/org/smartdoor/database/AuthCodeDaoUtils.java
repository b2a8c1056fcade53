package com.org.smartdoor.database;

import android.content.Context;

import com.org.smartdoor.mode.AuthCode;
import com.org.smartdoor.mode.Door;

import java.util.List;

public class AuthCodeDaoUtils {
    private static final String TAG = AuthCodeDaoUtils.class.getSimpleName();

    private DaoManager mManager;

    public AuthCodeDaoUtils(Context context) {
        mManager = DaoManager.share();
        mManager.init(context);
    }


    /**
     * save door auth code
     *
     * @param door         the door data
     * @param doorAuthCode the door auth code
     * @return if or not the doorAuthCode is inserted successfully
     */
    public boolean saveAuthCode(Door door, String doorAuthCode) {
        boolean flag = true;
        door.resetAuthCodes();
        List<AuthCode> authCodes = door.getAuthCodes();
        if (authCodes != null && authCodes.size() != 0) {
            AuthCode authCode = authCodes.get(0);
            authCode.setDoorId(door.get_id());
            authCode.setDoorAuthCode(doorAuthCode);
            try {
                mManager.getDaoSession().update(authCode);
            } catch (Exception e) {
                flag = false;
                e.printStackTrace();
            }
        } else {
            AuthCode authCode = new AuthCode();
            authCode.setDoorId(door.get_id());
            authCode.setDoorAuthCode(doorAuthCode);
            long id = mManager.getDaoSession().getAuthCodeDao().insert(authCode);
            if (id == -1) {
                flag = false;
            }
        }
        return flag;
    }


    /**
     * get door auth code
     *
     * @param door the door data
     * @return the door auth code
     */
    public String getAuthCode(Door door) {
        door.resetAuthCodes();
        List<AuthCode> authCodes = door.getAuthCodes();
        if (authCodes != null && authCodes.size() > 0) {
            return authCodes.get(0).getDoorAuthCode();
        }
        return "";
    }


    /**
     * delete door auth code
     *
     * @param door the door data
     * @return if or not the doorAuthCode is deleted successfully
     */
    public boolean deleteAuthCode(Door door) {
        boolean flag = true;
        try {
            door.resetAuthCodes();
            List<AuthCode> authCodes = door.getAuthCodes();
            for (AuthCode authCode : authCodes) {
                mManager.getDaoSession().delete(authCode);
            }
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }

        return flag;
    }
}

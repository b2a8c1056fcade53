/*
 * Holds the shared, sorted history list for one door at a time. load(Door) first calls
 * resetHistoryActions on the door. It then copies the door's getHistoryActions result into data
 * and sorts it by HistoryAction's natural ordering. A null or empty list leaves data empty.
 */
package com.org.smartdoor.mode;

import java.util.Collections;
import java.util.List;

/**
 * 历史项管理
 */

public class HistoryActions extends DataStorageImpl<HistoryAction> {
    private static HistoryActions mThis;
    private HistoryActions() {
    }
    public static HistoryActions share() {
        if (mThis == null) {
            mThis = new HistoryActions();
        }
        return mThis;
    }

    public void load(Door door) {
        data.clear();
        door.resetHistoryActions();
        List<HistoryAction> arrayList = door.getHistoryActions();
        if (arrayList!=null&&arrayList.size()>0) {
            data.addAll(arrayList);
            Collections.sort(data);
        }
    }
}

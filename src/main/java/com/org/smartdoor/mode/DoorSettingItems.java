/*
 * Builds the fixed list of door-lock setting rows and keeps it in one shared instance that share()
 * returns. load() refills the inherited data list with six DoorSettingItem entries. Each entry
 * carries one key constant and one view-type constant. The order the entries are added is the
 * order the list holds them. The constructor adds nothing, so load() must be called before data is
 * read.
 */
package com.org.smartdoor.mode;

import com.org.smartdoor.R;

public class DoorSettingItems extends DataStorageImpl<DoorSettingItem> {
    private static DoorSettingItems mThis;


    /**
     * Each key constant is given to exactly one item in load().
     */
    public static final String autoRissOpenKey = "autoRissOpenKey";
    public static final String autoRissCloseKey = "autoRissCloseKey";
    public static final String autoShakeOpenKey = "autoShakeOpenKey";
    public static final String autoShakeCloseKey = "autoShakeCloseKey";
    public static final String authCodeKey = "authCode";
    public static final String resetKey = "resetAction";

    /**
     * View-type codes group rows: both Riss rows share type 1, both Shake rows share type 2, and
     * the auth and reset rows get 3 and 4.
     */
    public static final int RissViewType = 1;
    public static final int SharkViewType = 2;
    public static final int singleViewType = 3;
    public static final int resetViewType = 4;


    private DoorSettingItems() {
    }

    @Override
    public void load() {
        // Clearing first keeps repeated calls from stacking duplicates, so a second load() still
        // leaves exactly six items.
        if (!data.isEmpty()) {
            data.clear();
        }
        DoorSettingItem autoRissOpenItem = new DoorSettingItem(autoRissOpenKey, RissViewType, R.string.autoRissOpen,
                R.string.autoRissOpenHint);
        DoorSettingItem autoRissCloseItem = new DoorSettingItem(autoRissCloseKey, RissViewType, R.string.autoRissClose,
                R.string.autoRissCloseHint);
        DoorSettingItem autoShakeOpenItem = new DoorSettingItem(autoShakeOpenKey, SharkViewType, R.string.autoShakeOpen,
                R.string.autoShakeOpenHint);
        DoorSettingItem autoShakeCloseItem = new DoorSettingItem(autoShakeCloseKey, SharkViewType, R.string.autoShakeClose, R.string.autoShakeCloseHint);
        DoorSettingItem authItem = new DoorSettingItem(authCodeKey, singleViewType, R.string.authCode, R.string.authCodeHint);
        DoorSettingItem resetItem = new DoorSettingItem(resetKey, resetViewType, R.string.resetTxt, R.string.authCodeHint);

        //顺序
        data.add(autoRissOpenItem);
        data.add(autoRissCloseItem);
        data.add(autoShakeOpenItem);
        data.add(autoShakeCloseItem);
        data.add(authItem);
        data.add(resetItem);
    }


    public static DoorSettingItems share() {
        if (mThis == null) {
            mThis = new DoorSettingItems();
        }
        return mThis;
    }
}

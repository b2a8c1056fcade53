/*
 * Shows and edits the settings of one door as a RecyclerView list. The rows come from the shared
 * DoorSettingItems list, and each row is bound by its view type. Each edit goes through a switch,
 * dialog or picker. It changes the Door taken from the hosting DoorTabBarActivity, saves it
 * through DoorDaoUtils and then rebinds every row with notifyDataSetChanged, so the row text is
 * always read back from the Door. The sharing row shows the door's identity as a QR code. The
 * reset row asks for two confirmations, sends a reset command over BLE and then closes the
 * activity.
 */
package com.org.smartdoor.ui.setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.qqtheme.framework.picker.MultiplePicker;
import cn.qqtheme.framework.picker.TimePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.king.zxing.util.CodeUtils;
import com.org.smartdoor.R;
import com.org.smartdoor.ble.BleManager;
import com.org.smartdoor.ble.CommandUUIDUtils;
import com.org.smartdoor.ble.Opcode;
import com.org.smartdoor.database.AuthCodeDaoUtils;
import com.org.smartdoor.database.DoorDaoUtils;
import com.org.smartdoor.message.DeviceRecoverMessage;
import com.org.smartdoor.mode.Door;
import com.org.smartdoor.mode.DoorSettingItem;
import com.org.smartdoor.mode.DoorSettingItems;
import com.org.smartdoor.ui.DoorTabBarActivity;
import com.org.smartdoor.utils.DensityUtils;
import com.org.smartdoor.utils.HexStringRegex;
import com.org.smartdoor.utils.RBQLog;
import com.org.smartdoor.weiget.SwitchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the door settings list. It needs its host to be a DoorTabBarActivity that can
 * return a Door. All later editing works on that one Door instance and on the two DAO helpers
 * created in onActivityCreated.
 */
public class DoorSettingFragment extends Fragment {

    /**
     * Set in onActivityCreated by casting getActivity(). Rows and dialogs use it as their Context
     * and to show messages, so it must be set before the adapter is attached.
     */
    DoorTabBarActivity activity;
    /**
     * Null until onActivityCreated reaches the point where a Door is known. The switch listeners
     * check for null. The dialog and picker handlers call it directly.
     */
    DoorDaoUtils doorDaoUtils;
    AuthCodeDaoUtils authCodeDaoUtils;

    /**
     * Injected by ButterKnife in onCreateView. Each edit handler reads its adapter back from here
     * to trigger a full rebind.
     */
    @BindView(R.id.doorSettingRecyclerView)
    RecyclerView doorSettingRecyclerView;

    /**
     * The same Door object the activity holds. Each setter call made here changes the activity's
     * instance before it is saved.
     */
    private Door door;

    /**
     * Created lazily by the first reset and then reused. It is dismissed when the reset worker
     * finishes.
     */
    private ProgressDialog progressDialog;

    /**
     * Counts how many reset confirmations have been shown in the current sequence: 0 means none, 1
     * means the first question is open, 2 means the second is open. It is a boxed Integer, so the
     * ++ and == 1 uses unbox it.
     */
    public Integer alertCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RBQLog.i("onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RBQLog.i("onCreateView");
        View view = inflater.inflate(R.layout.fragment_door_setting, container, false);
        // Must run before onActivityCreated, because that method uses doorSettingRecyclerView.
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Links the list to the host and its Door. With no host or no Door it returns early: no
     * adapter is attached and the DAO fields stay null, so the list shows nothing.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RBQLog.i("onActivityCreated");
        activity = (DoorTabBarActivity) getActivity();

        if (activity == null) return;
        door = activity.getDoor();
        if (door == null) return;

        doorDaoUtils = new DoorDaoUtils(activity);
        authCodeDaoUtils = new AuthCodeDaoUtils(activity);

        // Fills the shared DoorSettingItems list before the adapter asks for its size and rows.
        // The adapter has no list of its own.
        DoorSettingItems.share().load();

        doorSettingRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        doorSettingRecyclerView.setAdapter(new DoorSettingAdapter());
    }

    /**
     * Adapter over the shared DoorSettingItems list. Each row's content comes from the fragment's
     * door field, and each edit handler ends by calling notifyDataSetChanged on this adapter so
     * that every row is rebuilt from the changed Door.
     */
    class DoorSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return DoorSettingItems.share().size();
        }

        /**
         * Passes the item's own view type through when it is one of the three special types. Any
         * other value, unknown ones included, becomes singleViewType, so onCreateViewHolder and
         * onBindViewHolder always get one of four types.
         */
        @Override
        public int getItemViewType(int position) {
            DoorSettingItem doorSettingItem = DoorSettingItems.share().get(position);
            if (doorSettingItem.getViewType() == DoorSettingItems.RissViewType) {
                return DoorSettingItems.RissViewType;
            }
            if (doorSettingItem.getViewType() == DoorSettingItems.SharkViewType) {
                return DoorSettingItems.SharkViewType;
            }
            if (doorSettingItem.getViewType() == DoorSettingItems.resetViewType) {
                return DoorSettingItems.resetViewType;
            }
            return DoorSettingItems.singleViewType;
        }

        /**
         * Picks the row layout and the matching holder class for each of the four types.
         * onBindViewHolder casts the holder based on the item's view type, so this mapping and the
         * one in getItemViewType must stay in step.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == DoorSettingItems.RissViewType) {
                View view = LayoutInflater.from(activity).inflate(R.layout.door_riss_setting_item, parent, false);
                return new DoorRissSettingViewHolder(view);
            } else if (viewType == DoorSettingItems.SharkViewType) {
                View view = LayoutInflater.from(activity).inflate(R.layout.door_shark_setting_item, parent, false);
                return new DoorSharkSettingViewHolder(view);
            } else if (viewType == DoorSettingItems.resetViewType) {
                View view = LayoutInflater.from(activity).inflate(R.layout.door_reset_setting_item, parent, false);
                return new DoorResetSettingViewHolder(view);
            } else {
                View view = LayoutInflater.from(activity).inflate(R.layout.door_single_setting_item, parent, false);
                return new DoorSingleSettingViewHolder(view);
            }
        }

        /**
         * Uses the row's position as its id, so the id of an item changes if the shared list is
         * reordered.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills one row from the Door and sets its click listeners. setOnClickListener replaces
         * the previous listener, so a rebound holder always acts on the item now shown. The item
         * is looked up by the holder's layout position, not by the position argument.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


            int layoutPosition = holder.getLayoutPosition();
            DoorSettingItem doorSettingItem = DoorSettingItems.share().get(layoutPosition);
            if (doorSettingItem.getViewType() == DoorSettingItems.RissViewType) {
                DoorRissSettingViewHolder doorRissSettingViewHolder = (DoorRissSettingViewHolder) holder;
                doorRissSettingViewHolder.titleTextView.setText(doorSettingItem.getTitle(activity));


                boolean autoRssiOpen = door.getAutoRssiOpen();
                boolean autoRssiClose = door.getAutoRssiClose();

                RBQLog.i("autoRssiOpen:" + (autoRssiOpen ? "YES" : "NO"));
                RBQLog.i("autoRssiClose:" + (autoRssiClose ? "YES" : "NO"));

                // The Door stores intervals in milliseconds, and the row shows whole seconds.
                // Integer division drops the remainder, so 15500 ms is shown as 15.
                int autoRssiOpenInterval = (int) (door.getAutoRssiOpenInterval() / 1000);
                int autoRssiCloseInterval = (int) (door.getAutoRssiCloseInterval() / 1000);

                // The stored range value is shown as it is, wrapped in corner brackets like the
                // other detail texts.
                String autoOpenRssiRange = "【" + door.getAutoOpenRssiRange() + "】";
                String autoCloseRssiRange = "【" + door.getAutoCloseRssiRange() + "】";

                // The same weekday mask drives the label on both the open row and the close row.
                // weeksValue picks the mask that belongs to this row's key.
                int weeksValue = weeksValue(door, doorSettingItem);

                doorRissSettingViewHolder.weeksTextView.setText(String.format(getResources().getString(R.string.week), weeks(weeksValue)));

                // One RSSI layout serves two keys. These two checks decide whether the switch,
                // interval and time range show the open settings or the close settings.
                if (doorSettingItem.getKey().equals(DoorSettingItems.autoRissOpenKey)) {
                    doorRissSettingViewHolder.switchView.setOpened(autoRssiOpen);
                    doorRissSettingViewHolder.intervalTextView.setText(String.format(getResources().getString(R.string.interval), autoRssiOpenInterval));
                    doorRissSettingViewHolder.timeFrameTextView.setText(autoOpenRssiRange);
                }
                if (doorSettingItem.getKey().equals(DoorSettingItems.autoRissCloseKey)) {
                    doorRissSettingViewHolder.switchView.setOpened(autoRssiClose);
                    doorRissSettingViewHolder.intervalTextView.setText(String.format(getResources().getString(R.string.interval), autoRssiCloseInterval));
                    doorRissSettingViewHolder.timeFrameTextView.setText(autoCloseRssiRange);
                }

                // Saves the switch's new state under whichever of the four keys this row has. Only
                // the check that matches this row's key takes effect. It then rebinds all rows so
                // the switch again reflects the stored Door value.
                doorRissSettingViewHolder.switchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the state the SwitchView reports once it has handled the tap, and
                        // stores that value.
                        boolean status = ((SwitchView) v).isOpened();
                        if (doorSettingItem.getKey().equals(DoorSettingItems.autoRissOpenKey)) {
                            door.setAutoRssiOpen(status);
                            if (doorDaoUtils != null) {
                                doorDaoUtils.updateDoor(door);
                            }
                        }
                        if (doorSettingItem.getKey().equals(DoorSettingItems.autoRissCloseKey)) {
                            door.setAutoRssiClose(status);
                            if (doorDaoUtils != null) {
                                doorDaoUtils.updateDoor(door);
                            }
                        }
                        if (doorSettingItem.getKey().equals(DoorSettingItems.autoShakeOpenKey)) {
                            door.setAutoShakeOpen(status);
                            if (doorDaoUtils != null) {
                                doorDaoUtils.updateDoor(door);
                            }
                        }
                        if (doorSettingItem.getKey().equals(DoorSettingItems.autoShakeCloseKey)) {
                            door.setAutoShakeClose(status);
                            if (doorDaoUtils != null) {
                                doorDaoUtils.updateDoor(door);
                            }
                        }
                        // The adapter is read back from the RecyclerView rather than captured, so
                        // the refresh reaches whichever adapter is attached at the time of the
                        // click.
                        RecyclerView.Adapter doorSettingAdapter = doorSettingRecyclerView.getAdapter();
                        if (doorSettingAdapter != null) {
                            doorSettingAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // The interval editor only reads or writes the RSSI intervals. That is why only
                // the RSSI row layout has this field.
                doorRissSettingViewHolder.intervalTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showIntervalDialog(door,doorSettingItem);
                    }
                });
                // Starts the two-step time range selection: first a start picker, then an end
                // picker.
                doorRissSettingViewHolder.timeFrameTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTimeRangeStartPicker(door, doorSettingItem);
                    }
                });
                // Opens the weekday multi-select, preset with the weekdays in this row's current
                // mask.
                doorRissSettingViewHolder.weeksTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onWeeksPicker(door, doorSettingItem);
                    }
                });
            } else if (doorSettingItem.getViewType() == DoorSettingItems.SharkViewType) {
                DoorSharkSettingViewHolder doorSharkSettingViewHolder = (DoorSharkSettingViewHolder) holder;
                // Same binding pattern as the RSSI row, but with a shake level in place of the
                // interval field.
                doorSharkSettingViewHolder.titleTextView.setText(doorSettingItem.getTitle(activity));
                boolean autoShakeOpen = door.getAutoShakeOpen();
                boolean autoShakeClose = door.getAutoShakeClose();

                RBQLog.i("autoShakeOpen:" + (autoShakeOpen ? "YES" : "NO"));
                RBQLog.i("autoShakeClose:" + (autoShakeClose ? "YES" : "NO"));

                String autoShakeOpenRange = "【" + door.getAutoShakeOpenRange() + "】";
                String autoShakeCloseRange = "【" + door.getAutoShakeCloseRange() + "】";

                // The order of this array matches the stored level index. The same array backs
                // both the label here and the choice list in showShakeLevelDialog.
                String[] shakeLevelArray = getResources().getStringArray(R.array.ShakeLevelArray);
                doorSharkSettingViewHolder.sharkTextView.setText(shakeLevel(door, doorSettingItem, shakeLevelArray));

                int weeksValue = weeksValue(door, doorSettingItem);
                doorSharkSettingViewHolder.weeksTextView.setText(String.format(getResources().getString(R.string.week), weeks(weeksValue)));

                // As with the RSSI row, the key decides whether the open or the close switch state
                // and range are shown.
                if (doorSettingItem.getKey().equals(DoorSettingItems.autoShakeOpenKey)) {
                    doorSharkSettingViewHolder.switchView.setOpened(autoShakeOpen);
                    doorSharkSettingViewHolder.timeFrameTextView.setText(autoShakeOpenRange);
                }
                if (doorSettingItem.getKey().equals(DoorSettingItems.autoShakeCloseKey)) {
                    doorSharkSettingViewHolder.switchView.setOpened(autoShakeClose);
                    doorSharkSettingViewHolder.timeFrameTextView.setText(autoShakeCloseRange);
                }

                // Same four-key save as the RSSI row listener: only the branch for this row's key
                // matches. The full rebind then refreshes the switch and labels from the Door.
                doorSharkSettingViewHolder.switchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean status = ((SwitchView) v).isOpened();
                        if (doorSettingItem.getKey().equals(DoorSettingItems.autoRissOpenKey)) {
                            door.setAutoRssiOpen(status);
                            if (doorDaoUtils != null) {
                                doorDaoUtils.updateDoor(door);
                            }
                        }
                        if (doorSettingItem.getKey().equals(DoorSettingItems.autoRissCloseKey)) {
                            door.setAutoRssiClose(status);
                            if (doorDaoUtils != null) {
                                doorDaoUtils.updateDoor(door);
                            }
                        }
                        if (doorSettingItem.getKey().equals(DoorSettingItems.autoShakeOpenKey)) {
                            door.setAutoShakeOpen(status);
                            if (doorDaoUtils != null) {
                                doorDaoUtils.updateDoor(door);
                            }
                        }
                        if (doorSettingItem.getKey().equals(DoorSettingItems.autoShakeCloseKey)) {
                            door.setAutoShakeClose(status);
                            if (doorDaoUtils != null) {
                                doorDaoUtils.updateDoor(door);
                            }
                        }
                        RecyclerView.Adapter doorSettingAdapter = doorSettingRecyclerView.getAdapter();
                        if (doorSettingAdapter != null) {
                            doorSettingAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // Opens a single-choice list with this row's current shake level preselected.
                doorSharkSettingViewHolder.sharkTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShakeLevelDialog(door, doorSettingItem);
                    }
                });

                // The shake rows reuse the same start/end time pickers. The key decides which pair
                // of Door fields is written.
                doorSharkSettingViewHolder.timeFrameTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTimeRangeStartPicker(door, doorSettingItem);
                    }
                });
                doorSharkSettingViewHolder.weeksTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onWeeksPicker(door, doorSettingItem);
                    }
                });
            } else if (doorSettingItem.getViewType() == DoorSettingItems.resetViewType) {
                DoorResetSettingViewHolder doorResetSettingViewHolder = (DoorResetSettingViewHolder) holder;
                doorResetSettingViewHolder.titleTextView.setText(doorSettingItem.getTitle(activity));
                // Every tap on the reset row goes through the confirmation flow in
                // showResetDialog. Nothing is sent until the second confirmation.
                doorResetSettingViewHolder.resetRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showResetDialog();
                    }
                });
            } else {
                DoorSingleSettingViewHolder doorSingleSettingViewHolder = (DoorSingleSettingViewHolder) holder;
                doorSingleSettingViewHolder.titleTextView.setText(doorSettingItem.getTitle(activity));

                // Only the authorization code row gets a detail text. It shows allow in the
                // primary color when the Door is the main device, and forbid in red otherwise.
                if (doorSettingItem.getKey().equals(DoorSettingItems.authCodeKey)) {
                    boolean isMain = door.getIsMain();
                    String detail = isMain ? "【" + getString(R.string.allow) + "】" : "【" + getString(R.string.forbid) + "】";
                    doorSingleSettingViewHolder.detailTextView.setText(detail);

                    int textColor = isMain ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.red);
                    doorSingleSettingViewHolder.detailTextView.setTextColor(textColor);
                }

                // The tap only acts for the auth code key. Any other single row ignores the click.
                doorSingleSettingViewHolder.authorizationRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (doorSettingItem.getKey().equals(DoorSettingItems.authCodeKey)) {
                            // Non-main devices get a message and no QR code, which matches the
                            // forbid label shown on the row.
                            if (!door.getIsMain()) {
                                activity.show(R.string.toast_no_main);
                                return;
                            }
                            // Uses an empty string when the device name is null or empty, so the
                            // JSON always holds a deviceName string.
                            String deviceName = TextUtils.isEmpty(door.getDeviceName()) ? "" : door.getDeviceName();
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("deviceId", door.getDeviceId());
                                jsonObject.put("mac", door.getMac());
                                jsonObject.put("code", door.getCode());
                                jsonObject.put("deviceName", deviceName);
                                // The agent field is always 0 in the payload built here.
                                jsonObject.put("agent", 0);
                                String content = jsonObject.toString();
                                showAuthCodeDialog(content);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(activity, R.string.toast_sharing_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }

        /**
         * Maps the stored shake level of this row's key to its label. For a key other than the two
         * shake keys the index stays 0. For example, index 1 with three labels stops the loop at i
         * = 1 and returns that label in brackets. The array must hold at least one entry, since
         * element 0 is read first.
         */
        private String shakeLevel(Door door, DoorSettingItem doorSettingItem, String[] shakeLevelArray) {
            int index = 0;
            if (doorSettingItem.getKey().equals(DoorSettingItems.autoShakeOpenKey)) {
                index = door.getOpenShakeLevel();
            }
            if (doorSettingItem.getKey().equals(DoorSettingItems.autoShakeCloseKey)) {
                index = door.getCloseShakeLevel();
            }
            // Falls back to the last level when the index is out of range
            String value = shakeLevelArray[0];
            // The loop assigns each label in turn and stops when i equals the index. An index of
            // -1 or 3 with three labels never matches and runs to the end.
            for (int i = 0; i < shakeLevelArray.length; i++) {
                value = shakeLevelArray[i];
                if (i == index) {
                    break;
                }
            }
            // Wrapped in the same brackets as the other detail texts.
            value = "【" + value + "】";

            return value;
        }

        /**
         * Picks the weekday mask stored for this row's key. Keys other than the four auto keys
         * give 0, which weeks() turns into an empty string.
         */
        private int weeksValue(Door door, DoorSettingItem doorSettingItem) {
            int weeksValue = 0;
            if (doorSettingItem.getKey().equals(DoorSettingItems.autoRissOpenKey)) {
                weeksValue = door.getAutoRssiOpenWeeks();
            }
            if (doorSettingItem.getKey().equals(DoorSettingItems.autoRissCloseKey)) {
                weeksValue = door.getAutoRssiCloseWeeks();
            }
            if (doorSettingItem.getKey().equals(DoorSettingItems.autoShakeOpenKey)) {
                weeksValue = door.getAutoShakeOpenWeeks();
            }
            if (doorSettingItem.getKey().equals(DoorSettingItems.autoShakeCloseKey)) {
                weeksValue = door.getAutoShakeCloseWeeks();
            }

            return weeksValue;
        }

        private boolean stateValue(Door door, DoorSettingItem doorSettingItem) {
            boolean stateValue = false;
            if (doorSettingItem.getKey().equals(DoorSettingItems.autoRissOpenKey)) {
                stateValue = door.getAutoRssiOpen();
            }
            if (doorSettingItem.getKey().equals(DoorSettingItems.autoRissCloseKey)) {
                stateValue = door.getAutoRssiClose();
            }
            if (doorSettingItem.getKey().equals(DoorSettingItems.autoShakeOpenKey)) {
                stateValue = door.getAutoShakeOpen();
            }
            if (doorSettingItem.getKey().equals(DoorSettingItems.autoShakeCloseKey)) {
                stateValue = door.getAutoShakeClose();
            }

            return stateValue;
        }

        /**
         * Builds the short weekday label from the low 7 bits of the mask, with bit i naming
         * shortWeeks[i]. For example, mask 5 has bits 0 and 2 set, which gives shortWeeks[0] and
         * shortWeeks[2] joined by the separator. Bits above 6 are ignored, and shortWeeks must
         * hold at least 7 entries.
         */
        private String weeks(int weekValue) {
            String weeks = null;
            String[] shortWeeks = getResources().getStringArray(R.array.shortWeeks);
            for (int i = 0; i < 7; i++) {
                // Shifts bit i down to position 0 and keeps only it, so each day is tested on its
                // own.
                if ((((weekValue >> i) & 1) == 1)) {
                    if (TextUtils.isEmpty(weeks)) {
                        weeks = shortWeeks[i];
                    } else {
                        weeks = weeks + "、" + shortWeeks[i];
                    }
                }
            }
            // A mask with no bits set leaves the result null, so it is turned into an empty string
            // before the label is formatted.
            if (weeks == null) {
                weeks = "";
            }
            return weeks;
        }

        /**
         * Returns the full weekday names for the set bits, in bit order, using the same bit
         * mapping as weeks(). The list preselects the days in the MultiplePicker, which matches by
         * these strings.
         */
        private List<String> checkedWeeks(int weekValue, String[] weeks) {
            List<String> weeksArray = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                if ((((weekValue >> i) & 1) == 1)) {
                    weeksArray.add(weeks[i]);
                }
            }
            return weeksArray;
        }

        /**
         * Edits the RSSI interval in whole seconds and stores it in milliseconds. The field is
         * prefilled with the current value for the row's key. For any other key no prefill is done
         * and OK changes nothing.
         */
        private void showIntervalDialog(Door door, DoorSettingItem doorSettingItem) {
            String value = null;
            if (doorSettingItem.getKey().equals(DoorSettingItems.autoRissOpenKey)) {
                value = String.valueOf((int) (door.getAutoRssiOpenInterval() / 1000));
            }
            if (doorSettingItem.getKey().equals(DoorSettingItems.autoRissCloseKey)) {
                value = String.valueOf((int) (door.getAutoRssiCloseInterval() / 1000));
            }
            // A plain numeric EditText serves as the dialog body. Number input keeps out signs and
            // decimal points on most keyboards, but a digit string too long for an int is still
            // possible.
            final EditText inputEdit = new EditText(activity);
            inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (!TextUtils.isEmpty(value)) {
                inputEdit.setText(value);
                inputEdit.setSelection(value.length());
            }
            inputEdit.setHint(R.string.input_interval_hint);


            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false)
                    .setView(inputEdit)
                    .setMessage(R.string.code_interval)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Trimmed text goes to Integer.parseInt. Empty input or a number
                            // beyond int range throws and is turned into 0.
                            String intervalStr = inputEdit.getText().toString().trim();
                            int interval;
                            try {
                                interval = Integer.parseInt(intervalStr);
                            } catch (NumberFormatException e) {
                                // Empty or unparsable input is treated as too small
                                interval = 0;
                            }
                            // Values under 10 seconds, including the 0 from a failed parse, are
                            // rejected with a message and nothing is saved.
                            if (interval < 10) {
                                Toast.makeText(activity, R.string.auto_open_close_interval, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Seconds are widened to long before multiplying, so 15 becomes 15000
                            // ms without int overflow even for large inputs.
                            if (doorSettingItem.getKey().equals(DoorSettingItems.autoRissOpenKey)) {
                                door.setAutoRssiOpenInterval(interval * 1000L);
                                doorDaoUtils.updateDoor(door);
                            }
                            if (doorSettingItem.getKey().equals(DoorSettingItems.autoRissCloseKey)) {
                                door.setAutoRssiCloseInterval(interval * 1000L);
                                doorDaoUtils.updateDoor(door);
                            }

                            // Rebinding shows the new interval in seconds on the row.
                            RecyclerView.Adapter doorSettingAdapter = doorSettingRecyclerView.getAdapter();
                            if (doorSettingAdapter != null) {
                                doorSettingAdapter.notifyDataSetChanged();
                            }
                        }
                    }).create().show();
        }

        /**
         * Shows every shake level as a single-choice list with the stored level checked. Each tap
         * saves at once and refreshes the rows. The dialog stays open until its button is pressed.
         */
        private void showShakeLevelDialog(Door door, DoorSettingItem doorSettingItem) {
            int index = 0;
            if (doorSettingItem.getKey().equals(DoorSettingItems.autoShakeOpenKey)) {
                index = door.getOpenShakeLevel();
            }
            if (doorSettingItem.getKey().equals(DoorSettingItems.autoShakeCloseKey)) {
                index = door.getCloseShakeLevel();
            }
            String[] shakeLevelArray = getResources().getStringArray(R.array.ShakeLevelArray);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.shakeDialogTitle);
            // which is the tapped row of shakeLevelArray, so the stored level is always an index
            // into that array.
            builder.setSingleChoiceItems(shakeLevelArray, index, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (doorSettingItem.getKey().equals(DoorSettingItems.autoShakeOpenKey)) {
                        door.setOpenShakeLevel(which);
                        doorDaoUtils.updateDoor(door);
                    }
                    if (doorSettingItem.getKey().equals(DoorSettingItems.autoShakeCloseKey)) {
                        door.setCloseShakeLevel(which);
                        doorDaoUtils.updateDoor(door);
                    }
                    RecyclerView.Adapter doorSettingAdapter = doorSettingRecyclerView.getAdapter();
                    if (doorSettingAdapter != null) {
                        doorSettingAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Only closes the dialog, since the choice has already been saved by the item click
            // handler.
            builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }

        /**
         * First step of the time range edit. It picks a start time within 00:00 to 23:59, preset
         * to the current time, and passes the chosen hour and minute as strings to the end picker.
         * Nothing is saved at this step.
         */
        public void onTimeRangeStartPicker(Door door, DoorSettingItem doorSettingItem) {
            final TimePicker picker = new TimePicker(activity, 3);
            picker.setUseWeight(false);
            picker.setCycleDisable(false);
            picker.setCancelable(false);
            picker.setTitleText(R.string.start_time);
            picker.setLabel(getResources().getString(R.string.hour), getResources().getString(R.string.minute));
            picker.setRangeStart(00, 00);//00:00
            picker.setRangeEnd(23, 59);//23:59
            // Preselects the current hour and minute from Calendar, so the picker opens at the
            // current time and not at the stored range.
            picker.setSelectedItem(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
            picker.setTopLineVisible(false);
            picker.setTextPadding(ConvertUtils.toPx(activity, 20));
            // Closes the start picker only after the end picker has been opened, so the two steps
            // follow each other.
            picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                @Override
                public void onTimePicked(String hour, String minute) {
                    RBQLog.i("开始 时:" + hour + " ; 分:" + minute);
                    onTimeRangeEndPicker(door, doorSettingItem, hour, minute);
                    picker.dismiss();
                }
            });
            picker.show();
        }

        /**
         * Second step of the time range edit. It turns both times into minutes after midnight,
         * checks their order and writes the pair into the start and end fields for the row's key.
         */
        public void onTimeRangeEndPicker(Door door, DoorSettingItem doorSettingItem, String startHour, String startMinute) {
            final TimePicker picker = new TimePicker(activity, 3);
            picker.setUseWeight(false);
            picker.setCycleDisable(false);
            picker.setCancelable(false);
            picker.setTitleText(R.string.end_time);
            picker.setLabel(getResources().getString(R.string.hour), getResources().getString(R.string.minute));
            picker.setRangeStart(00, 00);//00:00
            picker.setRangeEnd(23, 59);//23:59
            picker.setSelectedItem(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
            picker.setTopLineVisible(false);
            picker.setTextPadding(ConvertUtils.toPx(activity, 20));
            picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                @Override
                public void onTimePicked(String hour, String minute) {
                    RBQLog.i("结束 时:" + hour + " ; 分:" + minute);
                    // Minutes after midnight: a start of 08:30 gives 8 * 60 + 30 = 510, and an end
                    // of 18:00 gives 1080. The picker returns its hours and minutes as numeric
                    // strings, which parseInt reads.
                    int startTime = Integer.parseInt(startHour) * 60 + Integer.parseInt(startMinute);
                    int endTime = Integer.parseInt(hour) * 60 + Integer.parseInt(minute);
                    // The end must be strictly later on the same day: a start of 22:00 (1320) with
                    // an end of 06:00 (360) is rejected. A range cannot wrap past midnight, and
                    // equal times are rejected as well.
                    if (startTime >= endTime) {
                        activity.show(R.string.timeHint);
                        return;
                    }

                    if (doorSettingItem.getKey().equals(DoorSettingItems.autoRissOpenKey)) {
                        door.setAutoRssiOpenRangeStartTime(startTime);
                        door.setAutoRssiOpenRangeEndTime(endTime);
                    }
                    if (doorSettingItem.getKey().equals(DoorSettingItems.autoRissCloseKey)) {
                        door.setAutoRssiCloseRangeStartTime(startTime);
                        door.setAutoRssiCloseRangeEndTime(endTime);
                    }
                    if (doorSettingItem.getKey().equals(DoorSettingItems.autoShakeOpenKey)) {
                        door.setAutoShakeOpenRangeStartTime(startTime);
                        door.setAutoShakeOpenRangeEndTime(endTime);
                    }
                    if (doorSettingItem.getKey().equals(DoorSettingItems.autoShakeCloseKey)) {
                        door.setAutoShakeCloseRangeStartTime(startTime);
                        door.setAutoShakeCloseRangeEndTime(endTime);
                    }

                    // One save covers whichever pair was set. For a key outside the four auto
                    // keys, the unchanged Door is saved.
                    doorDaoUtils.updateDoor(door);
                    RecyclerView.Adapter doorSettingAdapter = doorSettingRecyclerView.getAdapter();
                    if (doorSettingAdapter != null) {
                        doorSettingAdapter.notifyDataSetChanged();
                    }
                    // Only a valid range closes the picker from this handler. The rejected case
                    // returns before this call.
                    picker.dismiss();
                }
            });
            picker.show();
        }

        /**
         * Edits the weekday mask of this row's key with a multi-select list. The current days are
         * preselected, and the result is turned back into a bitmask by each name's position in the
         * weeks array.
         */
        public void onWeeksPicker(Door door, DoorSettingItem doorSettingItem) {
            String[] weeks = getResources().getStringArray(R.array.weeks);
            int weekValue = weeksValue(door, doorSettingItem);
            List<String> weeksArray = checkedWeeks(weekValue, weeks);
            // The picker works with strings, so checked days are matched by name against the full
            // weekday list.
            MultiplePicker picker = new MultiplePicker(activity, Arrays.asList(weeks), weeksArray);
            picker.setOnItemPickListener(new MultiplePicker.OnItemPickListener() {
                @Override
                public void onItemPicked(int i, List<String> list) {
                    // For each picked name the index of its first match in weeks sets one bit.
                    // Picking weeks[1] and weeks[3] gives (1 << 1) | (1 << 3) = 2 | 8 = 10.
                    int selectedWeeks = 0;
                    for (String weekName : list) {
                        for (int index = 0; index < weeks.length; index++) {
                            if (weekName.equals(weeks[index])) {
                                // OR-ing means a name picked twice sets the same bit only once.
                                selectedWeeks |= 1 << index;
                                break;
                            }
                        }
                    }
                    RBQLog.i("周:" + selectedWeeks);
                    // An empty selection is refused with a prompt, so the stored mask is never 0
                    // through this picker.
                    if (selectedWeeks == 0) {
                        activity.show(R.string.select_week);
                        return;
                    }

                    if (doorSettingItem.getKey().equals(DoorSettingItems.autoRissOpenKey)) {
                        door.setAutoRssiOpenWeeks(selectedWeeks);
                    }
                    if (doorSettingItem.getKey().equals(DoorSettingItems.autoRissCloseKey)) {
                        door.setAutoRssiCloseWeeks(selectedWeeks);
                    }
                    if (doorSettingItem.getKey().equals(DoorSettingItems.autoShakeOpenKey)) {
                        door.setAutoShakeOpenWeeks(selectedWeeks);
                    }
                    if (doorSettingItem.getKey().equals(DoorSettingItems.autoShakeCloseKey)) {
                        door.setAutoShakeCloseWeeks(selectedWeeks);
                    }


                    // Saves once after the mask for this row's key is set, then rebinds so the
                    // weekday labels show the new mask.
                    doorDaoUtils.updateDoor(door);
                    RecyclerView.Adapter doorSettingAdapter = doorSettingRecyclerView.getAdapter();
                    if (doorSettingAdapter != null) {
                        doorSettingAdapter.notifyDataSetChanged();
                    }

                    picker.dismiss();
                }
            });
            picker.show();
        }

        private void settingAuthorizationCodeDialog(Door door) {
            String authCode = authCodeDaoUtils.getAuthCode(door);
            final EditText inputEdit = new EditText(activity);
            inputEdit.setHint(getString(R.string.authCodeDialogHint));
            if (!TextUtils.isEmpty(authCode)) {
                inputEdit.setText(authCode);
                inputEdit.setSelection(authCode.length());
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false)
                    .setView(inputEdit)
                    .setTitle(R.string.authCodeDialogTitle)
                    .setMessage(getString(R.string.authCodeDialogMessage))
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String edittext = inputEdit.getText().toString().trim();
                            if (!TextUtils.isEmpty(edittext)) {
                                String edit = edittext.replace(" ", "").replace("\n", "")
                                        .replace("\r", "");
                                String[] edittextArray = edit.split("[,，]");
                                if (edittextArray.length != 6) {
                                    Toast.makeText(activity, "授权码长度为6个16进制数据，请重新输入", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (!HexStringRegex.isHexStringWithSeparateRegex(edit, "[,，]")) {
                                    Toast.makeText(activity, "请输入16进制的字符,请重新输入", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                authCodeDaoUtils.saveAuthCode(door, edit);
                            } else {
                                authCodeDaoUtils.deleteAuthCode(door);
                                Toast.makeText(activity, "授权码已删除", Toast.LENGTH_SHORT).show();
                            }

                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }

        /**
         * Turns the JSON payload into a QR code bitmap 220 dp wide, converted to pixels, with no
         * logo (null), and shows it in a dialog. The dialog's only button closes it.
         */
        private void showAuthCodeDialog(String content) {
            Bitmap bitmap = CodeUtils.createQRCode(content, DensityUtils.dip2px(activity, 220), null);
            ImageView imageView = new ImageView(activity);
            imageView.setImageBitmap(bitmap);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.qr_code);
            builder.setView(imageView);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }

        /**
         * Each call shows one confirmation question and raises alertCount first, so the OK handler
         * can tell the first question from the second.
         */
        private void showResetDialog() {
            // Reset needs two confirmations. The first OK, with alertCount at 1, opens the dialog
            // again. The second OK, with alertCount at 2, clears the count and starts the reset.
            // Cancel at either question clears the count, so the next tap starts over.
            if (alertCount < 2) {
                alertCount++;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false)
                        .setMessage(R.string.resetMsg)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertCount = 0;
                            }
                        })
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // alertCount is 1 only while the first question is open. Any other
                                // value means the second question has been confirmed, and the
                                // count is reset before the command is sent.
                                if (alertCount == 1) {
                                    showResetDialog();
                                } else {
                                    alertCount = 0;
                                    ble_reset();
                                }

                            }
                        }).create().show();
            }
        }

        /**
         * Sends the reset command. It stops BLE scanning, shows a blocking progress dialog and
         * advertises a reset UUID for 5 seconds on a background thread. On the UI thread it then
         * dismisses the dialog, posts a DeviceRecoverMessage and finishes the host activity.
         */
        private void ble_reset() {
            BleManager.share().stopScan();
            // Creates the progress dialog only once and reuses the field after that. Dismissal
            // happens in the worker's UI callback.
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(activity, "", "");
            }

            // The 5-second wait runs off the main thread, so the progress dialog stays responsive
            // while the advertiser runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Encodes the device id, the door code and the reset opcode into the UUID that
                    // is advertised. The six trailing arguments are all 0 for this command.
                    UUID uuid = CommandUUIDUtils.createUUID(door.getDeviceId(), door.getCode(), Opcode.Opcode_Reset, 0, 0, 0, 0, 0, 0);
                    BleManager.share().startAdvertiser(uuid);
                    try {
                        // Gives the device 5 seconds to receive the advertised command before the
                        // screen closes. If the thread is interrupted, the trace is printed and
                        // the closing steps still run.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Dialogs, EventBus posting that reaches UI subscribers, and finish() must run
                    // on the main thread, so the final steps are posted back to it.
                    activity.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null) progressDialog.dismiss();

                                    // Posted before finish() so that subscribers get the reset
                                    // notice while this activity is being closed.
                                    EventBus.getDefault().post(new DeviceRecoverMessage(0));
                                    activity.finish();
                                }
                            }
                    );
                }
            }).start();
        }
    }

    /**
     * Holder for the RSSI auto open/close rows: title, on/off switch, interval in seconds, time
     * range and weekdays, all bound by ButterKnife from door_riss_setting_item.
     */
    static class DoorRissSettingViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView titleTextView;

        @BindView(R.id.state_Switch)
        SwitchView switchView;

        @BindView(R.id.interval)
        TextView intervalTextView;

        @BindView(R.id.timeFrame)
        TextView timeFrameTextView;

        @BindView(R.id.weeks)
        TextView weeksTextView;

        private DoorRissSettingViewHolder(final View itemView) {
            super(itemView);
            // Binds the annotated fields to the views inside this item view. They are null until
            // this call.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the shake auto open/close rows. It uses the same ids as the RSSI holder for
     * title, switch, time range and weekdays, plus a shake level text.
     */
    static class DoorSharkSettingViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView titleTextView;

        @BindView(R.id.state_Switch)
        SwitchView switchView;

        @BindView(R.id.shark)
        TextView sharkTextView;

        @BindView(R.id.timeFrame)
        TextView timeFrameTextView;

        @BindView(R.id.weeks)
        TextView weeksTextView;

        private DoorSharkSettingViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for plain rows. The whole RelativeLayout takes the click, and the detail text carries
     * the row's current value.
     */
    static class DoorSingleSettingViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.authorizationRelativeLayout)
        RelativeLayout authorizationRelativeLayout;

        @BindView(R.id.title)
        TextView titleTextView;

        @BindView(R.id.detail)
        TextView detailTextView;

        private DoorSingleSettingViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the reset row. The click is taken on the whole RelativeLayout, not only on the
     * title.
     */
    static class DoorResetSettingViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.resetRelativeLayout)
        RelativeLayout resetRelativeLayout;

        @BindView(R.id.title)
        TextView titleTextView;

        private DoorResetSettingViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}

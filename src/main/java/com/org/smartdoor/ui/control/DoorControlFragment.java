/*
 * Provides one door's control panel inside DoorTabBarActivity. Four buttons send BLE commands by
 * advertising a UUID built from the door's device id, its code and an opcode. A checkbox switches
 * FlashUtils on and off, and two labels show the last open and close times from the history store.
 * State comes from the host activity in onActivityCreated, and until the door is known every
 * button returns at once. Open and close also save a history record and refresh their label; all
 * four buttons post a HistoryMessage.
 */
package com.org.smartdoor.ui.control;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.org.smartdoor.R;
import com.org.smartdoor.ble.BleManager;
import com.org.smartdoor.ble.CommandUUIDUtils;
import com.org.smartdoor.ble.Opcode;
import com.org.smartdoor.database.HistoryActionDaoUtils;
import com.org.smartdoor.message.HistoryMessage;
import com.org.smartdoor.mode.Door;
import com.org.smartdoor.mode.HistoryAction;
import com.org.smartdoor.mode.HistoryActions;
import com.org.smartdoor.ui.DoorTabBarActivity;
import com.org.smartdoor.utils.FlashUtils;
import com.org.smartdoor.utils.RBQLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoorControlFragment extends Fragment {


    /**
     * Pattern used by formatDateTime: a four-digit year, then month, day, 24-hour hour, minute and
     * second, each as two digits.
     */
    public static final String DF_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    @BindView(R.id.openDoorTimeTextView)
    TextView openDoorTimeTextView;
    @BindView(R.id.closeDoorTimeTextView)
    TextView closeDoorTimeTextView;
    @BindView(R.id.flash)
    CheckBox flash;

    @OnClick(R.id.open_btn)
    public void onOpenButtonClick(View view) {
        // door and activity are set only in onActivityCreated. While either is null the buttons do
        // nothing, which also keeps historyActionDaoUtils from being used before it exists.
        if (door == null) return;
        if (activity == null) return;
        // The record is saved before the last open time is read back, so the read includes this
        // tap's record.
        historyActionDaoUtils.saveHistoryAction(
                getString(R.string.actionOpen)
                , HistoryActionDaoUtils.OPEN_DOOR, door);
        String time = historyActionDaoUtils.getLastActionTime(HistoryActionDaoUtils.OPEN_DOOR, door);
        openDoorTimeTextView.setText(time);
        EventBus.getDefault().post(new HistoryMessage(0));
        UUID uuid = CommandUUIDUtils.createUUID(door.getDeviceId(), door.getCode(), Opcode.Opcode_UP, 0, 0, 0, 0, 0, 0);
        BleManager.share().startAdvertiser(uuid);
    }

    /**
     * Bound to lock_btn. Unlike open and close, it records no history and leaves the time labels
     * unchanged, but it still posts a HistoryMessage and passes the literal opcode 4.
     */
    @OnClick(R.id.lock_btn)
    public void onStopButtonClick(View view) {
        if (door == null) return;
        if (activity == null) return;
        EventBus.getDefault().post(new HistoryMessage(0));
        UUID uuid = CommandUUIDUtils.createUUID(door.getDeviceId(), door.getCode(), 4, 0, 0, 0, 0, 0, 0);

        BleManager.share().startAdvertiser(uuid);
    }

    @OnClick(R.id.close_btn)
    public void onCloseButtonClick(View view) {
        if (door == null) return;
        if (activity == null) return;
        historyActionDaoUtils.saveHistoryAction(
                getString(R.string.actionClose)
                , HistoryActionDaoUtils.CLOSE_DOOR, door);
        String time = historyActionDaoUtils.getLastActionTime(HistoryActionDaoUtils.CLOSE_DOOR, door);
        closeDoorTimeTextView.setText(time);
        EventBus.getDefault().post(new HistoryMessage(0));
        UUID uuid = CommandUUIDUtils.createUUID(door.getDeviceId(), door.getCode(), Opcode.Opcode_DOWN, 0, 0, 0, 0, 0, 0);

        BleManager.share().startAdvertiser(uuid);
    }

    /**
     * Follows the same pattern as onStopButtonClick, with the literal opcode 3.
     */
    @OnClick(R.id.unlock_btn)
    public void onUnlockButtonClick(View view) {
        if (door == null) return;
        if (activity == null) return;
        EventBus.getDefault().post(new HistoryMessage(0));
        UUID uuid = CommandUUIDUtils.createUUID(door.getDeviceId(), door.getCode(), 3, 0, 0, 0, 0, 0, 0);

        BleManager.share().startAdvertiser(uuid);
    }

    DoorTabBarActivity activity;
    Door door;
    /**
     * Created only after door is found, so it is non-null exactly when door is.
     */
    HistoryActionDaoUtils historyActionDaoUtils;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RBQLog.i("onCreate");

    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        RBQLog.i("onAttach");


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RBQLog.i("onCreateView");
        View view = inflater.inflate(R.layout.fragment_door_control, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RBQLog.i("onActivityCreated");

        // The cast throws ClassCastException if any other activity type hosts this fragment.
        activity = (DoorTabBarActivity) getActivity();

        if (activity == null) return;

        door = activity.getDoor();
        if (door == null) return;
        historyActionDaoUtils = new HistoryActionDaoUtils(activity);


        String openTime = historyActionDaoUtils.getLastActionTime(HistoryActionDaoUtils.OPEN_DOOR, door);
        String closeTime = historyActionDaoUtils.getLastActionTime(HistoryActionDaoUtils.CLOSE_DOOR, door);

        openDoorTimeTextView.setText(openTime);
        closeDoorTimeTextView.setText(closeTime);


        // The box is set to the current flash state before the listener is attached, so restoring
        // it does not call open or close.
        flash.setChecked(FlashUtils.share().isStatus());
        flash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    FlashUtils.share().open();
                } else
                    FlashUtils.share().close();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus.register throws for a class with no @Subscribe method, so onMessageEvent must
        // stay even though its body is empty. Registration lasts from onResume to onPause, the
        // same window in which the buttons post HistoryMessage, so this fragment receives its own
        // posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HistoryMessage message) {


    }

    /**
     * Row holder for the history_action_item layout. ButterKnife.bind fills its fields in the
     * constructor, which is private but reachable from the enclosing adapter.
     */
    static class HistoryActionViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.history_action)
        TextView history_action;
        @BindView(R.id.history_time)
        TextView history_time;


        private HistoryActionViewHolder(final View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }


    public String formatDateTime(long dateL) {

        // Formats milliseconds since the epoch in the device's default time zone, using a new
        // SimpleDateFormat on each call.
        SimpleDateFormat sdf = new SimpleDateFormat(DF_YYYY_MM_DD_HH_MM_SS, Locale.CHINA);
        return sdf.format(new Date(dateL));
    }

    /**
     * Lists the shared HistoryActions store in order. Item ids are the positions, so an item's id
     * changes when items shift.
     */
    class HistoryActionAdapter extends RecyclerView.Adapter<HistoryActionViewHolder> {

        @NonNull
        @Override
        public HistoryActionViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                          int viewType) {
            final View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.history_action_item, parent, false);

            return new HistoryActionViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(@NonNull final HistoryActionViewHolder holder,
                                     int position) {

            // Reads the row through holder.getLayoutPosition instead of the position argument.
            // Each listener repeats the lookup when its event fires, so it uses the row's position
            // at that moment.
            final int layoutPosition = holder.getLayoutPosition();

            final HistoryAction historyAction = HistoryActions.share().get(layoutPosition);
            holder.history_action.setText(historyAction.getAction());
            holder.history_time.setText(formatDateTime(historyAction.getTime()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int layoutPosition = holder.getLayoutPosition();
                    HistoryAction historyAction = HistoryActions.share().get(layoutPosition);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    int layoutPosition = holder.getLayoutPosition();
                    HistoryAction historyAction = HistoryActions.share().get(layoutPosition);
                    // Returning true marks the long press as consumed, so no click follows it.
                    return true;
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // The count reads the shared store live, so the adapter must be notified whenever
            // HistoryActions changes.
            return HistoryActions.share().size();
        }
    }
}

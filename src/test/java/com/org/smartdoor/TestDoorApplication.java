/*
 * Before DoorApplication's own startup runs, onCreate resets the app's static state by reflection
 * and registers a binder for DoorService with the shadow. Most singletons are reset by nulling
 * their named static field through setStatic. The preference handles and the activity stack are
 * reset directly, ButterKnife's click gate is reopened, and BleManager keeps its final instance
 * but has its listener lists emptied. bluetoothOn is separate: tests call it from their own setup,
 * after the application exists, to put the shadow adapter into a usable state.
 */
package com.org.smartdoor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.org.smartdoor.Language.Languages;
import com.org.smartdoor.ble.BleManager;
import com.org.smartdoor.ble.DoorService;
import com.org.smartdoor.database.DaoManager;
import com.org.smartdoor.mode.DoorSettingItems;
import com.org.smartdoor.mode.Doors;
import com.org.smartdoor.mode.HistoryActions;
import com.org.smartdoor.ui.safe.LockHelper;
import com.org.smartdoor.utils.DialogUtils;
import com.org.smartdoor.utils.DoorApplication;
import com.org.smartdoor.utils.FlashUtils;
import com.org.smartdoor.utils.PreferencesUtils;
import com.org.smartdoor.utils.ShakeManager;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

/**
 * DoorApplication as Robolectric starts it for each test (robolectric.properties). Robolectric
 * makes a new application per test but keeps the classes loaded, so the app's process-wide
 * singletons are cleared first; and the host is told which service DoorApplication binds.
 */
public class TestDoorApplication extends DoorApplication {

    @Override
    public void onCreate() {
        // A renamed or missing field surfaces as a reflective exception; rethrowing it unchecked
        // fails the test at startup instead of letting it run on leftover state.
        try {
            clearSingletons();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // With this registered, a bindService call for DoorService has this Binder handed to its
        // connection by the shadow.
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, DoorService.class), new Binder());
        // Runs last, so the app's startup already sees the reset singletons and the registered
        // service binding.
        super.onCreate();
    }

    /** Turns the Bluetooth adapter on, with LE and advertising, and returns it. */
    public static BluetoothAdapter bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        // BLE support is reported as present for any code that checks the feature before using the
        // adapter.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The platform hands out a BluetoothLeAdvertiser only when multiple advertisement is
        // supported, so this is needed for advertising tests.
        shadowOf(adapter).setIsMultipleAdvertisementSupported(true);
        return adapter;
    }

    /**
     * After this runs, each listed static field is null, so no object from an earlier test is
     * returned by it.
     */
    private static void clearSingletons() throws ReflectiveOperationException {
        setStatic(DaoManager.class, "manager");
        setStatic(Doors.class, "mThis");
        setStatic(HistoryActions.class, "mThis");
        setStatic(DoorSettingItems.class, "mThis");
        setStatic(Languages.class, "mThis");
        setStatic(DialogUtils.class, "instance");
        setStatic(FlashUtils.class, "mThis");
        setStatic(ShakeManager.class, "mThis");
        setStatic(LockHelper.class, "mThis");
        setStatic(EventBus.class, "defaultInstance");
        // The preference fields are public statics, so they are set directly rather than through
        // setStatic.
        PreferencesUtils.sharedPreferences = null;
        PreferencesUtils.editor = null;
        // The activity stack is a static collection that would otherwise still hold activities
        // from earlier tests.
        DoorApplication.mActivityStack.clear();
        // ButterKnife ignores clicks until a posted task turns them on again.
        Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicksEnabled.setAccessible(true);
        clicksEnabled.set(null, true);
        // BleManager's instance is final: its listener lists are emptied instead.
        for (Field field : BleManager.class.getDeclaredFields()) {
            // Only List fields whose name ends in "Listeners" and that hold a list are emptied;
            // any other list in BleManager keeps its contents.
            if (List.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                // share() is called once per field; field.get reads the field's value on that
                // instance.
                List<?> list = (List<?>) field.get(BleManager.share());
                if (list != null && field.getName().endsWith("Listeners")) {
                    list.clear();
                }
            }
        }
    }

    /**
     * getDeclaredField searches only the given class, not its superclasses, and set with a null
     * target works only for a static field; an unknown name throws NoSuchFieldException.
     */
    private static void setStatic(Class<?> cls, String name) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}

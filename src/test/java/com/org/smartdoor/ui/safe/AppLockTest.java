/*
 * Tests the safe screen, where the text password, gesture pattern and fingerprint lock are set,
 * and the lock screens shown when the app returns to the front. Screens are walked one at a time:
 * a click starts an activity, and next takes that intent from the application's queue, checks its
 * class and builds the screen from it. Stored values are read back through the DAO utilities. In
 * the lock tests, returnToFront pauses and resumes MainActivity and expects a lock started for
 * result with LockHelper.lockActivity_Code. The lock's result is then handed back by the test.
 */
package com.org.smartdoor.ui.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.org.smartdoor.R;
import com.org.smartdoor.database.FingerprintLockDaoUtils;
import com.org.smartdoor.database.GestureLockDaoUtils;
import com.org.smartdoor.database.TextPassWordDaoUtils;
import com.org.smartdoor.ui.FingerprintLock.SettingFingerprintLockActivity;
import com.org.smartdoor.ui.MainActivity;
import com.org.smartdoor.ui.gesturepassword.FirstSettingGestureVerifyTextPasswordActivity;
import com.org.smartdoor.ui.gesturepassword.SettingGestureForgetGestureVerifyTextPasswordActivity;
import com.org.smartdoor.ui.gesturepassword.SettingGestureLockActivity;
import com.org.smartdoor.ui.gesturepassword.SettingGestureVerifyGestureLockActivity;
import com.org.smartdoor.ui.lockscreen.ForgetGestureLockActivity;
import com.org.smartdoor.ui.lockscreen.GestureLockActivity;
import com.org.smartdoor.ui.lockscreen.TextLockActivity;
import com.org.smartdoor.ui.textpassword.SettingTextPasswordActivity;
import com.org.smartdoor.ui.textpassword.SettingTextPasswordVerifyTextPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** The safe screen, setting the three app locks, and the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /**
     * The application context, used for the DAO utilities, system services and the receiver count.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void safeScreenShowsSetLocksAndFollowsPasswordChanges() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.safeLayout));
        SafeActivity safe = next(SafeActivity.class);
        // With nothing stored, none of the three lock marks shows.
        assertStates(safe, false, false, false);
        click(safe.findViewById(R.id.passwordLayout));
        submit(next(SettingTextPasswordActivity.class), "1234", "1234");
        // The safe screen that is already open updates once the password is set, without being
        // rebuilt.
        assertStates(safe, true, false, false);
        // A controller is kept so this screen can be taken through pause, stop and destroy below.
        ActivityController<SafeActivity> reopened = Robolectric.buildActivity(SafeActivity.class).setup();
        assertStates(reopened.get(), true, false, false);
        // A closed safe screen stops listening for password changes.
        long listening = passwordChangeReceivers();
        reopened.pause().stop().destroy();
        // Destroying one screen drops exactly one receiver for the password-change action.
        assertEquals(listening - 1, passwordChangeReceivers());
    }

    @Test
    public void textPasswordIsSetWhenBothFieldsMatchAndChangedAfterTheOldOne() {
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        TextPassWordDaoUtils passwords = new TextPassWordDaoUtils(app);
        click(safe.findViewById(R.id.passwordLayout));
        SettingTextPasswordActivity set = next(SettingTextPasswordActivity.class);
        // Each pair is a show-password toggle and the field it reveals.
        int[][] toggles = {{R.id.showPassword, R.id.passwordEditText}, {R.id.showTwoPassword, R.id.towPasswordEditText}};
        for (int[] toggle : toggles) {
            click(set.findViewById(toggle[0]));
            // Both type flags together mean the field shows its text instead of hiding it.
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                    ((TextView) set.findViewById(toggle[1])).getInputType());
        }
        // An empty second field is refused first; a mismatch then gets its own message.
        submit(set, "1234", "");
        assertToast(R.string.password_not_empty);
        submit(set, "1234", "1243");
        assertToast(R.string.two_passwords_not_match);
        // Neither refused attempt stored anything.
        assertNull(passwords.getPassWord());
        submit(set, "1234", "1234");
        assertEquals("1234", passwords.getPassWord());
        assertTrue(set.isFinishing());

        // Once a password exists, the same row asks for the old one before a new one can be set.
        click(safe.findViewById(R.id.passwordLayout));
        SettingTextPasswordVerifyTextPasswordActivity old = next(SettingTextPasswordVerifyTextPasswordActivity.class);
        submit(old, "4321");
        assertToast(R.string.text_password_error);
        // A wrong old password opens no further screen.
        assertNull(nextIntent());
        submit(old, "1234");
        submit(next(SettingTextPasswordActivity.class), "5678", "5678");
        assertEquals("5678", passwords.getPassWord());
    }

    @Test
    public void gestureNeedsTextPasswordAndTwoEqualPatternsAndTheOldOneToChange() {
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        View row = safe.findViewById(R.id.gestureLockLayout);
        click(row);
        // Without a text password the gesture row only shows a message.
        assertToast(R.string.need_set_password);
        assertNull(nextIntent());

        new TextPassWordDaoUtils(app).setPassWord("1234");
        click(row);
        // The first gesture setup asks for the text password before showing the pad.
        FirstSettingGestureVerifyTextPasswordActivity first = next(FirstSettingGestureVerifyTextPasswordActivity.class);
        submit(first, "4321");
        assertToast(R.string.text_password_error);
        assertNull(nextIntent());
        submit(first, "1234");
        SettingGestureLockActivity set = next(SettingGestureLockActivity.class);
        // Patterns are strings of pad points 1 to 9; three points are refused as too short.
        draw(set, "125");
        assertToast(R.string.gesture_password_short);
        // The four-point first draw is taken, but the second does not match it, which shows the
        // mismatch message.
        draw(set, "1235");
        draw(set, "1236");
        assertToast(R.string.tow_reSetting_gesture_password);
        // After the mismatch the pair starts over, and two equal draws store the pattern.
        draw(set, "1478");
        draw(set, "1478");
        assertEquals("1478", new GestureLockDaoUtils(app).getPassWord());
        assertTrue(set.isFinishing());
        // The safe screen now shows text and gesture set, but not fingerprint.
        assertStates(safe, true, true, false);

        click(row);
        // With a pattern stored, changing it needs the old pattern first.
        SettingGestureVerifyGestureLockActivity old = next(SettingGestureVerifyGestureLockActivity.class);
        draw(old, "1235");
        assertToast(R.string.gesture_password_error);
        assertNull(nextIntent());
        draw(old, "1478");
        next(SettingGestureLockActivity.class);

        click(row);
        // The forget button replaces the old pattern check with the text password.
        click(next(SettingGestureVerifyGestureLockActivity.class).findViewById(R.id.forget_password_btn));
        Activity forgot = next(SettingGestureForgetGestureVerifyTextPasswordActivity.class);
        submit(forgot, "4321");
        assertNull(nextIntent());
        submit(forgot, "1234");
        next(SettingGestureLockActivity.class);
    }

    @Test
    public void fingerprintNeedsReaderAndTextPasswordAndIsSwitchedOnAndOff() {
        // The shadow lets the test switch the reader's hardware detection on and off.
        ShadowFingerprintManager reader = Shadow.extract(app.getSystemService(FingerprintManager.class));
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        View row = safe.findViewById(R.id.fingerprintLockLayout);
        reader.setIsHardwareDetected(true);
        // A reader alone, with no text password, opens no screen.
        click(row);
        assertNull(nextIntent());
        new TextPassWordDaoUtils(app).setPassWord("1234");
        reader.setIsHardwareDetected(false);
        // A text password alone, without a reader, opens nothing either.
        click(row);
        assertNull(nextIntent());

        reader.setIsHardwareDetected(true);
        click(row);
        View fingerprintSwitch = next(SettingFingerprintLockActivity.class).findViewById(R.id.fingerprint_Switch);
        // Each press of the switch flips the stored flag and the safe screen's fingerprint mark.
        click(fingerprintSwitch);
        assertTrue(new FingerprintLockDaoUtils(app).getFingerprintLock());
        assertStates(safe, true, false, true);
        click(fingerprintSwitch);
        assertFalse(new FingerprintLockDaoUtils(app).getFingerprintLock());
        assertStates(safe, true, false, false);
    }

    @Test
    public void gestureLockOpensOnReturnToFrontAndOnlyTheRightPatternClosesIt() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        new TextPassWordDaoUtils(app).setPassWord("1234");
        new GestureLockDaoUtils(app).setPassWord("1478");
        // With a gesture stored as well as a text password, returning to the front opens the
        // gesture lock.
        screenOn(true);
        GestureLockActivity lock = returnToFront(main, GestureLockActivity.class).get();
        // Back does not dismiss the lock.
        pressBack(lock);
        draw(lock, "1235");
        assertToast(R.string.gesture_password_error);
        assertFalse(lock.isFinishing());
        draw(lock, "1478");
        // Only the stored pattern finishes the lock, with the same code it was started with.
        assertTrue(lock.isFinishing());
        assertEquals(LockHelper.lockActivity_Code, shadowOf(lock).getResultCode());
    }

    @Test
    public void textLockOpensWithoutGestureOnceAtATimeAndOnlyWithScreenOnAndPassword() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        screenOn(true);
        // No text password yet, so returning to the front starts nothing.
        toBackAndFront(main);
        assertNull(nextIntent());
        new TextPassWordDaoUtils(app).setPassWord("1234");
        screenOn(false);
        // Screen off, so no lock either.
        toBackAndFront(main);
        assertNull(nextIntent());

        screenOn(true);
        ActivityController<TextLockActivity> controller = returnToFront(main, TextLockActivity.class);
        // Cycling the lock screen itself starts no second lock.
        toBackAndFront(controller);
        assertNull(nextIntent());
        TextLockActivity lock = controller.get();
        pressBack(lock);
        submit(lock, "4321");
        assertToast(R.string.text_password_error);
        assertFalse(lock.isFinishing());
        submit(lock, "1234");
        assertTrue(lock.isFinishing());

        // The lock closes and hands its result back; the next return to the front locks again.
        controller.pause();
        // receiveResult finds the request by the intent the lock was started with and delivers the
        // lock's result code to the main screen.
        shadowOf(main.get()).receiveResult(lock.getIntent(), shadowOf(lock).getResultCode(), null);
        main.restart().resume();
        controller.stop().destroy();
        // The handed-back result does not stop the next return from locking.
        returnToFront(main, TextLockActivity.class);
    }

    @Test
    public void forgottenGestureIsReplacedByTheTextPasswordAndUnlocks() {
        new TextPassWordDaoUtils(app).setPassWord("1234");
        new GestureLockDaoUtils(app).setPassWord("1478");
        GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
        click(lock.findViewById(R.id.forget_password_btn));
        // The forget screen is started for result with the forgetPassword request code.
        IntentForResult started = shadowOf(lock).getNextStartedActivityForResult();
        assertEquals(GestureLockActivity.forgetPassword, started.requestCode);
        Activity forgot = Robolectric.buildActivity(ForgetGestureLockActivity.class, started.intent).setup().get();
        // The forget screen, like the locks, ignores back.
        pressBack(forgot);
        submit(forgot, "4321");
        assertToast(R.string.text_password_error);
        assertFalse(forgot.isFinishing());
        submit(forgot, "1234");
        assertTrue(forgot.isFinishing());

        // Handing the forget screen's result back makes the gesture lock finish with
        // lockActivity_Code.
        shadowOf(lock).receiveResult(started.intent, shadowOf(forgot).getResultCode(), null);
        assertTrue(lock.isFinishing());
        assertEquals(LockHelper.lockActivity_Code, shadowOf(lock).getResultCode());
    }

    private void screenOn(boolean on) {
        // The screen counts as on when the power manager reports interactive.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
    }

    /** Sends the app to the back and brings it to the front again through its top screen. */
    private static void toBackAndFront(ActivityController<?> top) {
        top.pause().stop();
        top.restart().resume();
        // Idling lets any lock start posted on resume run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Returns the app to the front from the main screen; the given lock must open over it. */
    private static <T extends Activity> ActivityController<T> returnToFront(
            ActivityController<MainActivity> main, Class<T> lockClass) {
        toBackAndFront(main);
        // The lock must be started for result from the main screen, not with a plain start.
        IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(lockClass.getName(), started.intent.getComponent().getClassName());
        assertEquals(LockHelper.lockActivity_Code, started.requestCode);
        // Drops the next started intent from the application's queue, so later nextIntent checks
        // look only at starts after this lock.
        nextIntent();
        ActivityController<T> lock = Robolectric.buildActivity(lockClass, started.intent).setup();
        // The main screen goes to the background as it would under the lock.
        main.pause().stop();
        return lock;
    }

    private static void pressBack(Activity lock) {
        // Down and up make one full back press; the screen must still be open after it.
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lock.isFinishing());
    }

    private long passwordChangeReceivers() {
        // Counts receivers registered on the application whose filter has the password-change
        // action.
        return shadowOf((Application) app).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.intentFilter.hasAction("com.org.door.passwordChange")).count();
    }

    private static void assertStates(SafeActivity safe, boolean text, boolean gesture, boolean fingerprint) {
        assertEquals(text, safe.findViewById(R.id.text_password_state).getVisibility() == View.VISIBLE);
        assertEquals(gesture, safe.findViewById(R.id.gesture_password_state).getVisibility() == View.VISIBLE);
        assertEquals(fingerprint, safe.findViewById(R.id.fingerprint_password_state).getVisibility() == View.VISIBLE);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void submit(Activity activity, String... texts) {
        // Texts go to the first and then the second password field; one text fills only the first,
        // and more than two would run past this array.
        int[] ids = {R.id.passwordEditText, R.id.towPasswordEditText};
        for (int i = 0; i < texts.length; i++) {
            ((TextView) activity.findViewById(ids[i])).setText(texts[i]);
        }
        click(activity.findViewById(R.id.password_ok));
    }

    /** Draws a pattern on the screen's gesture pad, point by point as a finger would. */
    private static void draw(Activity activity, String pattern) {
        View pad = activity.findViewById(R.id.gestureView);
        // A pad that has not been laid out has zero size; it is given 300 by 300 so the points
        // fall in distinct cells.
        if (pad.getWidth() == 0) {
            pad.layout(0, 0, 300, 300);
        }
        long time = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < pattern.length(); i++) {
            // Points 1 to 9 fill a 3 by 3 grid row by row, each touched at its cell's centre; on a
            // 300 pad, point 8 gives n 7, x 150 and y 250.
            int n = pattern.charAt(i) - '1';
            x = (n % 3 + 0.5f) * pad.getWidth() / 3;
            y = (n / 3 + 0.5f) * pad.getHeight() / 3;
            // The first point presses down and the rest move, all with one timestamp.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
        }
        // Lifting at the last point ends the pattern.
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertToast(int resId) {
        // Only the latest message is compared, so an earlier toast goes unchecked.
        assertEquals(RuntimeEnvironment.getApplication().getString(resId), ShadowToast.getTextOfLatestToast());
    }

    private static Intent nextIntent() {
        // Null when nothing more has been started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T next(Class<T> cls) {
        Intent intent = nextIntent();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}

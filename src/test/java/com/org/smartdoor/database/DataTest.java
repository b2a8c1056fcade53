/*
 * Exercises the greenDAO helper classes and the in-memory lists built on them. Door rows go
 * through DoorDaoUtils and the Doors singleton, authorization codes are stored per door, history
 * actions are kept per door with HistoryActions, and the app-lock password, gesture and
 * fingerprint stores are covered too. Each test inserts its own doors with insert(), which asserts
 * the insert and returns the entity, so later calls can use its id and relations. The test
 * application resets DaoManager and the list singletons before each test, so each test gets fresh
 * instances.
 */
package com.org.smartdoor.database;

import static org.junit.Assert.*;

import android.content.Context;

import com.org.smartdoor.mode.Door;
import com.org.smartdoor.mode.Doors;
import com.org.smartdoor.mode.HistoryActions;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final DoorDaoUtils doors = new DoorDaoUtils(app);

    /**
     * Returns the object given to insertDoor; later asserts use its get_id(), which the insert is
     * expected to fill in.
     */
    private Door insert(String name, String mac) {
        Door door = new Door();
        door.setDeviceName(name);
        door.setMac(mac);
        assertTrue(doors.insertDoor(door));
        return door;
    }

    /**
     * Joins the loaded history's action texts in list order, each followed by ';', e.g.
     * "Close;Open;".
     */
    private static String history() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < HistoryActions.share().size(); i++) {
            names.append(HistoryActions.share().get(i).getAction()).append(';');
        }
        return names.toString();
    }

    @Test
    public void doorsAreInsertedUpdatedDeletedAndListedNewestFirst() {
        Door front = insert("Front", "AABBCCDDEEFF");
        Door garage = insert("Garage", "112233445566");
        List<Door> list = doors.queryAllDoors();
        // Garage was inserted second but comes first: the list is newest first.
        assertEquals("Garage", list.get(0).getDeviceName());
        assertEquals("Front", list.get(1).getDeviceName());

        front.setDeviceName("Back");
        front.setAutoRssiOpen(true);
        assertTrue(doors.updateDoor(front));
        // Clearing the session's identity cache makes the query below read the row from the
        // database instead of returning the same cached object.
        DaoManager.share().getDaoSession().clear();
        Door read = doors.queryDoorById(front.get_id());
        assertEquals("Back", read.getDeviceName());
        assertTrue(read.getAutoRssiOpen());

        assertTrue(doors.deleteDoor(garage));
        list = doors.queryAllDoors();
        assertEquals(1, list.size());
        assertEquals(front.get_id(), list.get(0).get_id());
    }

    @Test
    public void doorsLoadFromTheDatabaseAndAreFoundByMac() {
        insert("Front", "AABBCCDDEEFF");
        Door garage = insert("Garage", "112233445566");
        // load fills Doors from the database; after the delete below it must be called again to
        // drop the door.
        Doors.share().load(app);
        assertEquals(2, Doors.share().size());
        assertEquals("Garage", Doors.share().get(0).getDeviceName());
        assertEquals("Front", Doors.share().getDoorByMac("AABBCCDDEEFF").getDeviceName());
        // An unknown mac gives null.
        assertNull(Doors.share().getDoorByMac("000000000000"));

        doors.deleteDoor(garage);
        Doors.share().load(app);
        assertEquals(1, Doors.share().size());
        assertNull(Doors.share().getDoorByMac("112233445566"));
    }

    @Test
    public void authCodeIsSavedReadAndDeletedPerDoor() {
        Door front = insert("Front", "AABBCCDDEEFF");
        Door garage = insert("Garage", "112233445566");
        AuthCodeDaoUtils codes = new AuthCodeDaoUtils(app);
        // A door with no code reads as the empty string, not null.
        assertEquals("", codes.getAuthCode(front));
        assertTrue(codes.saveAuthCode(front, "1234"));
        assertTrue(codes.saveAuthCode(front, "5678"));
        assertTrue(codes.saveAuthCode(garage, "9999"));
        assertEquals("5678", codes.getAuthCode(front));
        // A second save for the same door replaces the first: the door holds one code, the last
        // saved.
        assertEquals(1, front.getAuthCodes().size());

        assertTrue(codes.deleteAuthCode(front));
        // Deletion is per door, so the garage's code remains.
        assertEquals("", codes.getAuthCode(front));
        assertEquals("9999", codes.getAuthCode(garage));
    }

    @Test
    public void historyKeepsOneRowPerDoorAndActionAndLoadsNewestFirst() throws InterruptedException {
        Door front = insert("Front", "AABBCCDDEEFF");
        Door garage = insert("Garage", "112233445566");
        HistoryActionDaoUtils history = new HistoryActionDaoUtils(app);
        // No row yet: the time given is now.
        String before = history.formatDateTime(System.currentTimeMillis());
        String none = history.getLastActionTime(HistoryActionDaoUtils.OPEN_DOOR, front);
        assertTrue(none.equals(before) || none.equals(history.formatDateTime(System.currentTimeMillis())));

        // Rows are stamped with the wall clock; short sleeps keep their times apart.
        assertTrue(history.saveHistoryAction("Open", HistoryActionDaoUtils.OPEN_DOOR, front));
        Thread.sleep(5);
        assertTrue(history.saveHistoryAction("Close", HistoryActionDaoUtils.CLOSE_DOOR, front));
        assertTrue(history.saveHistoryAction("Open", HistoryActionDaoUtils.OPEN_DOOR, garage));
        // Loads only front's rows, newest first; the garage's open is left out.
        HistoryActions.share().load(front);
        assertEquals("Close;Open;", history());

        Thread.sleep(5);
        // A second OPEN_DOOR for the same door replaces its earlier row instead of adding one, so
        // two rows remain, with the new one first.
        assertTrue(history.saveHistoryAction("Open again", HistoryActionDaoUtils.OPEN_DOOR, front));
        HistoryActions.share().load(front);
        assertEquals("Open again;Close;", history());
        // getLastActionTime gives the formatted time of the newest OPEN_DOOR row, here the one at
        // index 0.
        assertEquals(history.formatDateTime(HistoryActions.share().get(0).getTime()),
                history.getLastActionTime(HistoryActionDaoUtils.OPEN_DOOR, front));

        // A door with no rows loads an empty list, and front's entries are gone too.
        HistoryActions.share().load(insert("Shed", "665544332211"));
        assertTrue(HistoryActions.share().isEmpty());
    }

    @Test
    public void appLockPasswordsPromptsAndFingerprintFlagAreKept() {
        TextPassWordDaoUtils text = new TextPassWordDaoUtils(app);
        GestureLockDaoUtils gesture = new GestureLockDaoUtils(app);
        FingerprintLockDaoUtils fingerprint = new FingerprintLockDaoUtils(app);
        // With nothing stored, passwords read as null and the fingerprint flag as false.
        assertNull(text.getPassWord());
        assertNull(gesture.getPassWord());
        assertFalse(fingerprint.getFingerprintLock());

        assertTrue(text.setPassWordAndPrompt("1234", "pin"));
        // setPassWord after setPassWordAndPrompt changes the password and keeps the prompt; for
        // the gesture, setPassWordAndPrompt replaces both.
        assertTrue(text.setPassWord("4321"));
        assertTrue(gesture.setPassWord("0124"));
        assertTrue(gesture.setPassWordAndPrompt("0147", "L shape"));
        assertTrue(fingerprint.setFingerprintLock(true));
        assertEquals("4321", text.getPassWord());
        assertEquals("pin", text.getPasswordPrompt());
        assertEquals("0147", gesture.getPassWord());
        assertEquals("L shape", gesture.getPasswordPrompt());
        assertTrue(fingerprint.getFingerprintLock());
        assertTrue(fingerprint.setFingerprintLock(false));
        assertFalse(fingerprint.getFingerprintLock());

        // deleteAll clears the password and the prompt alike.
        assertTrue(text.deleteAll());
        assertNull(text.getPasswordPrompt());
        assertTrue(gesture.deleteAll());
        assertNull(gesture.getPassWord());
    }
}

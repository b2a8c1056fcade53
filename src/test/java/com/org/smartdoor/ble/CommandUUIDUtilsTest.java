package com.org.smartdoor.ble;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandUUIDUtilsTest {

    /** Sets the shared sequence, so the next command carries value + 1. */
    private static void setSequence(int value) throws ReflectiveOperationException {
        Field field = CommandUUIDUtils.class.getDeclaredField("sequence");
        field.setAccessible(true);
        field.setInt(null, value);
    }

    @Test
    public void uuidCarriesChecksumArgumentsOpcodeMacSequenceAndDoorIdInReverse() throws Exception {
        // The example in the comments: did 1, sequence 2, mac bytes 0x10, opcode 4 -> sum 0x67.
        setSequence(1);
        assertEquals(UUID.fromString("67000000-0000-0004-1010-101010100201"),
                CommandUUIDUtils.createUUID(1, "101010101010", Opcode.Opcode_LOCK, 0, 0, 0, 0, 0, 0));

        // Every byte distinct: sum 0x50C -> checksum 0x0C; the opcode is masked to one byte.
        setSequence(2);
        UUID expected = UUID.fromString("0c080706-0504-0302-f6e5-d4c3b2a10321");
        assertEquals(expected, CommandUUIDUtils.createUUID(0x21, "A1B2C3D4E5F6", 0x102, 3, 4, 5, 6, 7, 8));
        // Six data bytes stand where day..dminutes stand.
        setSequence(2);
        assertEquals(expected, CommandUUIDUtils.createUUID(0x21, "A1B2C3D4E5F6", 0x102, "030405060708"));
    }

    @Test
    public void shortMacGivesNullAndTheSequenceWrapsPastZero() throws Exception {
        setSequence(254);
        assertNull(CommandUUIDUtils.createUUID(1, "A1B2C3D4E5", 1, 0, 0, 0, 0, 0, 0));
        // Sequence 255 was used up above; it wraps to 1, never 0.
        assertEquals(UUID.fromString("03000000-0000-0001-0000-000000000101"),
                CommandUUIDUtils.createUUID(1, "000000000000", 1, 0, 0, 0, 0, 0, 0));
        assertNull(CommandUUIDUtils.createUUID(1, "000000000000", 1, "0102"));
        assertEquals(UUID.fromString("05000000-0000-0001-0000-000000000301"),
                CommandUUIDUtils.createUUID(1, "000000000000", 1, 0, 0, 0, 0, 0, 0));
    }
}

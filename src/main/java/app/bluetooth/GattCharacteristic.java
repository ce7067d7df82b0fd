/*
 * Each constant wraps one Entry built from a readable label and a UUID parsed when the enum is
 * initialized, and the static fields are aliases that give the same constants names by role.
 * Entry.third is the only state that changes. It starts null and is shared by every alias of its
 * constant. A malformed UUID string would make UUID.fromString throw during enum initialization,
 * leaving the whole enum unusable.
 */
package app.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * The head unit's characteristics in the service GattConnector.SERVICE_UUID: four pairs, each a
 * characteristic the app writes and one the head unit notifies. Basic is required; secondary
 * carries smart messages, stream the remote keys and keyboard, extended the locations.
 * The static fields name each characteristic by its use.
 */
public enum GattCharacteristic {
    BASIC_WRITE("basic write", "36c80001-69c3-11ea-bc55-0242ac130003"),
    BASIC_NOTIFY("basic notify", "36c80002-69c3-11ea-bc55-0242ac130003"),
    SECONDARY_WRITE("secondary write", "36c80003-69c3-11ea-bc55-0242ac130003"),
    SECONDARY_NOTIFY("secondary notify", "36c80004-69c3-11ea-bc55-0242ac130003"),
    STREAM_WRITE("stream write", "36c80005-69c3-11ea-bc55-0242ac130003"),
    STREAM_NOTIFY("stream notify", "36c80006-69c3-11ea-bc55-0242ac130003"),
    EXTENDED_WRITE("extended write", "36c80007-69c3-11ea-bc55-0242ac130003"),
    EXTENDED_NOTIFY("extended notify", "36c80008-69c3-11ea-bc55-0242ac130003");

    /**
     * Aliases are the same objects, not copies: CONTROL == BASIC_WRITE, and KEY_INPUT and
     * INPUT_TEXT are both STREAM_WRITE.
     */
    public static final GattCharacteristic CONTROL = BASIC_WRITE;
    public static final GattCharacteristic DEVICE_INFO = BASIC_NOTIFY;
    public static final GattCharacteristic COMMAND = SECONDARY_WRITE;
    public static final GattCharacteristic VOICE = SECONDARY_NOTIFY;
    public static final GattCharacteristic KEY_INPUT = STREAM_WRITE;
    public static final GattCharacteristic INPUT_TEXT = STREAM_WRITE;
    public static final GattCharacteristic KEY = STREAM_NOTIFY;
    public static final GattCharacteristic LOCATION = EXTENDED_NOTIFY;

    /** Label, UUID, and the characteristic found on the connected head unit (null when absent). */
    public static final class Entry {
        public final String first;
        public final UUID second;
        /**
         * Because each constant holds a single Entry, a value assigned here is seen through both
         * fields and through every alias of that constant.
         */
        public BluetoothGattCharacteristic third;

        Entry(String first, UUID second) {
            this.first = first;
            this.second = second;
        }

        public UUID getUuid() {
            return second;
        }

        public BluetoothGattCharacteristic getNativeCharacteristic() {
            return third;
        }
    }

    public final Entry entry;
    public final Entry characteristic;

    GattCharacteristic(String label, String uuid) {
        this.entry = new Entry(label, UUID.fromString(uuid));
        // entry and characteristic are one object, so either name reaches the same label, UUID and
        // native characteristic.
        this.characteristic = this.entry;
    }
}

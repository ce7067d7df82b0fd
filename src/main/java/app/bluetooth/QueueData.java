/*
 * Immutable description of one queued GATT operation: its action, the characteristic it targets,
 * an optional payload and tag, and the MTU for MTU requests. equals, hashCode and toString cover
 * all five fields.
 */
package app.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Arrays;
import java.util.Objects;

public final class QueueData {
    /**
     * Null for MTU requests, which use only the mtu field.
     */
    public final BluetoothGattCharacteristic characteristic;
    public final QueueAction action;
    public final byte[] byteArray;
    /**
     * Only events with tag 0 and a payload can be removed by dropEvents.
     */
    public final Integer tag;
    /**
     * Read only when the action is MTU.
     */
    public final int mtu;

    public QueueData(BluetoothGattCharacteristic characteristic, QueueAction action, byte[] byteArray, Integer tag, int mtu) {
        this.characteristic = characteristic;
        this.action = action;
        this.byteArray = byteArray;
        this.tag = tag;
        this.mtu = mtu;
    }

    // Bits 4 and 8 of the mask drop the byte array and the tag; the MTU is always 0.
    public QueueData(BluetoothGattCharacteristic characteristic, QueueAction action, byte[] byteArray, Integer tag, int mask, int marker) {
        this(characteristic, action, (mask & 4) != 0 ? null : byteArray, (mask & 8) != 0 ? null : tag, 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QueueData)) {
            return false;
        }
        QueueData queueData = (QueueData) obj;
        // Payloads compare by reference rather than content, while hashCode hashes their contents;
        // two events holding equal but separate arrays are unequal.
        if (!Objects.equals(this.characteristic, queueData.characteristic) || this.action != queueData.action || !Objects.equals(this.byteArray, queueData.byteArray) || !Objects.equals(this.tag, queueData.tag) || this.mtu != queueData.mtu) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int i = 0;
        int hashCode = ((((this.characteristic == null ? 0 : this.characteristic.hashCode()) * 31) + this.action.hashCode()) * 31) + (this.byteArray == null ? 0 : Arrays.hashCode(this.byteArray));
        if (this.tag != null) {
            i = this.tag.hashCode();
        }
        return (((hashCode * 31) + i) * 31) + Integer.hashCode(this.mtu);
    }

    @Override
    public String toString() {
        return "QueueData(characteristic=" + this.characteristic + ", action=" + this.action + ", byteArray=" + Arrays.toString(this.byteArray) + ", tag=" + this.tag + ", mtu=" + this.mtu + ')';
    }
}

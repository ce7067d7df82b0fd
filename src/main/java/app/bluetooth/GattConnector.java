/*
 * Owns the BluetoothGatt handle for one link and issues single GATT operations on it: reading or
 * writing a characteristic, enabling notifications and tearing the link down. GattEventQueue is
 * created here with a back-reference and decides when these operations run. Its callbacks pass
 * results to the LinkManager held as listener. Discovered characteristics live in the shared
 * GattCharacteristic constants (entry.third); service discovery fills them and disconnect clears
 * them, so every user must expect null there. The static helpers format property bits for logs and
 * choose a characteristic's write type.
 */
package app.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

import app.core.Logger2;

public final class GattConnector {
    /**
     * Service discovery looks for a service with exactly this UUID; if none matches, no
     * characteristics are resolved.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("36c82856-69c3-11ea-bc55-0242ac130003");

    public final LinkManager listener;
    /**
     * Null before a connection and after disconnect; the read and write methods then log a null
     * result instead of calling through.
     */
    public BluetoothGatt gatt;
    public boolean discovering;

    public final app.bluetooth.GattEventQueue gattCallback = new GattEventQueue(this);

    public GattConnector(LinkManager linkManager) {
        this.listener = linkManager;
    }

    /**
     * Builds a log label from only the read, write-without-response, write and notify bits. For
     * example, READ plus NOTIFY gives "[ read notify ]", and 0 gives "[ ]".
     */
    public static String describeProperties(int propertyBits) {
        StringBuilder sb = new StringBuilder();
        sb.append("[ ");

        if ((propertyBits & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
            sb.append("read ");
        }

        if ((propertyBits & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
            sb.append("write_no_rsp ");
        }

        if ((propertyBits & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
            sb.append("write ");
        }

        if ((propertyBits & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            sb.append("notify ");
        }

        sb.append("]");
        String sb2 = sb.toString();
        return sb2;
    }

    /**
     * Changes the write type only when the characteristic advertises the matching property;
     * otherwise the current type is kept and logged. For example, asking for no-response on a
     * characteristic with only PROPERTY_WRITE leaves it unchanged. Does nothing when the
     * characteristic was not discovered.
     */
    public static void setWriteType(GattCharacteristic ch, boolean isWriteExpect) {
        Logger2.d("h", "setWriteType " + ch.name() + "[" + ch.entry.first + "] to " + (isWriteExpect ? "write" : "write_no_rsp"));
        BluetoothGattCharacteristic gattCh = (BluetoothGattCharacteristic) ch.entry.third;
        if (gattCh != null) {
            if (isWriteExpect && (gattCh.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                gattCh.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            } else if (!isWriteExpect && (gattCh.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                gattCh.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            } else {
                Logger2.d("h", "property can't be set, keep " + describeProperties(gattCh.getProperties()));
            }
        }
    }

    public final void disconnect() {
        // Resets the queue first so no pending event carries over into a later connection;
        // clearing isRunning and retryCount lets the next runEvent start fresh.
        GattEventQueue queue = this.gattCallback;
        queue.eventQueue.clear();
        queue.isRunning = false;
        queue.retryCount = 0;

        // With no handle, only the queue and the characteristic references are reset, so a
        // repeated call just resets state again.
        if (this.gatt != null) {
            // Exceptions from disconnect or close are logged and swallowed, so the handle is still
            // dropped below.
            try {
                BluetoothGatt bluetoothGatt2 = this.gatt;
                Objects.requireNonNull(bluetoothGatt2);
                bluetoothGatt2.disconnect();
                BluetoothGatt bluetoothGatt3 = this.gatt;
                Objects.requireNonNull(bluetoothGatt3);
                bluetoothGatt3.close();
            } catch (RuntimeException e) {
                Logger2.d("h", e.toString());
            }

            this.gatt = null;
            Logger2.d("h", "gatt disconnect");
        }
        this.discovering = false;
        // Clears every discovered characteristic reference, so lookups see null until the next
        // service discovery.
        for (GattCharacteristic gattCharacteristic : GattCharacteristic.values()) {
            gattCharacteristic.entry.third = null;
        }
    }

    public final void enableNotification(BluetoothGattCharacteristic characteristic) {
        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt != null) {
            // Notifications are first enabled locally; if that fails, no descriptor write is
            // issued.
            if (!bluetoothGatt.setCharacteristicNotification(characteristic, true)) {
                return;
            }
            // The descriptor write is asynchronous; its completion arrives in onDescriptorWrite,
            // which reports to the queue.
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            BluetoothGatt bluetoothGatt2 = this.gatt;
            Boolean writeRet = bluetoothGatt2 != null ? bluetoothGatt2.writeDescriptor(descriptor) : null;
            Logger2.d("h", "write descriptor[" + characteristic.getUuid() + "] result: " + writeRet);
        }
    }

    public final void readValue(BluetoothGattCharacteristic characteristic) {
        BluetoothGatt bluetoothGatt = this.gatt;
        // The read is asynchronous: the value logged below is what the object held when the
        // request was made, and the real result arrives in onCharacteristicRead.
        Boolean readRet = bluetoothGatt != null ? bluetoothGatt.readCharacteristic(characteristic) : null;
        UUID uuid = characteristic.getUuid();
        byte[] value2 = characteristic.getValue();
        String value = value2 != null ? Arrays.toString(value2) : "";
        Logger2.d("h", "read characteristic[" + uuid + "] result: " + readRet + ", value: " + value);
    }

    public final void writeValue(BluetoothGattCharacteristic characteristic) {
        BluetoothGatt bluetoothGatt = this.gatt;
        // Sends the bytes that runEvent placed on the characteristic; completion arrives in
        // onCharacteristicWrite.
        Boolean writeRet = bluetoothGatt != null ? bluetoothGatt.writeCharacteristic(characteristic) : null;
        UUID uuid = characteristic.getUuid();
        byte[] value2 = characteristic.getValue();
        String value = value2 != null ? Arrays.toString(value2) : "";
        Logger2.d("h", "write characteristic[" + uuid + "] result: " + writeRet + ", value: " + value);
    }
}

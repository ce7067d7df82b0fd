package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import app.bluetooth.GattCharacteristic;

import static org.robolectric.Shadows.shadowOf;

/**
 * STAND-IN for the car head unit, a device that cannot be had here. It is a BLE peripheral built
 * on Robolectric's Bluetooth shadows: it advertises the link service, holds the four
 * characteristic pairs of {@link GattCharacteristic} (their UUIDs are read from there), is also
 * connected to the phone as a hands-free headset, answers the link protocol (the pairing poll,
 * device info 1, 2, optionally 7 with a PIN, then 3; share-location requests) and records every
 * packet the app writes. Tests and the start command install it; it does no car work.
 */
public final class HeadUnitStandIn {
    public static final String SERVICE_UUID = "36c82856-69c3-11ea-bc55-0242ac130003";
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** One packet the app wrote: the characteristic it went to and its bytes. */
    public static final class Write {
        public final GattCharacteristic characteristic;
        public final byte[] bytes;

        Write(GattCharacteristic characteristic, byte[] bytes) {
            this.characteristic = characteristic;
            this.bytes = bytes;
        }

        public int command() {
            return bytes[0];
        }

        @Override
        public String toString() {
            return characteristic.name() + Arrays.toString(bytes);
        }
    }

    public final String address;
    public final String name;
    public final BluetoothDevice device;
    /** Synchronized: the app also writes from its notification sender's thread. */
    public final List<Write> writes = Collections.synchronizedList(new ArrayList<>());
    /** The phone notifications the unit shows, by uid, oldest first. */
    public final Map<Long, Shown> notifications = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Command 3 packets of the notification being received, up to the command 4 that ends it. */
    private final ByteArrayOutputStream notificationPackets = new ByteArrayOutputStream();
    /** The PIN the unit shows while pairing (device info 7), or null to pair without one. */
    public String pin;
    /** A silent unit answers nothing, like one that is switched off after advertising. */
    public boolean silent;
    /** Sent as device info 2: the FeatureSupport constant naming the unit's project. */
    public String project = "MASTER";
    /** Sent in device info 3: 1 when the unit is a Miracast sink, 0 when it is not. */
    public int miracast = 1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private final BluetoothGattService service;
    private byte sequence;

    private HeadUnitStandIn(String address, String name) {
        this.address = address;
        this.name = name;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(address);
        service = new BluetoothGattService(UUID.fromString(SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (GattCharacteristic ch : GattCharacteristic.values()) {
            boolean notify = ch.name().endsWith("_NOTIFY");
            int properties = notify ? BluetoothGattCharacteristic.PROPERTY_NOTIFY
                    : BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
            int permissions = notify ? BluetoothGattCharacteristic.PERMISSION_READ : BluetoothGattCharacteristic.PERMISSION_WRITE;
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(ch.entry.second, properties, permissions);
            if (notify) {
                c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            }
            service.addCharacteristic(c);
        }
    }

    /**
     * Switches the phone's Bluetooth on, connects the unit as a headset (the broadcast and the
     * profile proxy a phone has then), and puts its advertisement in the air.
     */
    public static HeadUnitStandIn install(Context context, String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        HeadUnitStandIn unit = new HeadUnitStandIn(address, name);
        shadowOf(unit.device).setName(name);
        shadowOf(unit.device).setGattConnectionInterceptor(unit::onConnect);
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(unit.device);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        context.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, unit.device));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(unit.device, ScanRecord.parseFromBytes(unit.advertisement()), -50, 0));
        return unit;
    }

    /** Flags, the complete 128-bit service UUID list and the complete local name. */
    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        UUID uuid = UUID.fromString(SERVICE_UUID);
        out.write(17);
        out.write(0x07);
        for (int i = 0; i < 8; i++) out.write((int) (uuid.getLeastSignificantBits() >>> (8 * i)));
        for (int i = 0; i < 8; i++) out.write((int) (uuid.getMostSignificantBits() >>> (8 * i)));
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        return out.toByteArray();
    }

    /** The app called connectGatt: the unit takes the link and reports it connected. */
    private void onConnect(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        appCallback = shadow.getGattCallback();
        shadow.addDiscoverableService(service);
        for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
            if (c.getDescriptor(CCCD) != null) {
                shadow.allowCharacteristicNotification(c);
            }
        }
        shadow.setGattCallback(new Relay());
        if (!silent) {
            BluetoothGattCallback callback = appCallback;
            handler.post(() -> callback.onConnectionStateChange(newGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
        }
    }

    /** The unit drops the link, as when the car is switched off. */
    public void powerOff() {
        // Only the app's callback hears of the drop. The headset proxy still lists the unit as
        // connected and no headset disconnect broadcast goes out, whereas a unit that is really
        // switched off loses its hands-free link too.
        appCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** Sends a notification on one of the unit's notify characteristics. */
    public void notifyApp(GattCharacteristic ch, byte... value) {
        BluetoothGattCharacteristic c = service.getCharacteristic(ch.entry.second);
        // Delivered straight to the app's callback on the caller's thread, without checking that
        // the app enabled notifications through the CCCD descriptor, which a real BLE peripheral
        // requires before it notifies.
        appCallback.onCharacteristicChanged(gatt, c, value);
    }

    /** Sends one message framed as [type, id, total, idx] + payload, cut into 176-byte packets. */
    public void notifyFramed(GattCharacteristic ch, int type, byte[] payload) {
        int total = Math.max(1, (payload.length + 175) / 176);
        byte id = sequence++;
        for (int idx = 0; idx < total; idx++) {
            byte[] part = Arrays.copyOfRange(payload, idx * 176, Math.min(payload.length, idx * 176 + 176));
            byte[] packet = new byte[4 + part.length];
            packet[0] = (byte) type;
            packet[1] = id;
            packet[2] = (byte) total;
            packet[3] = (byte) idx;
            System.arraycopy(part, 0, packet, 4, part.length);
            notifyApp(ch, packet);
        }
    }

    /** A string as the protocol carries it: a little-endian 16-bit length, then UTF-8. */
    public static byte[] prefixed(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[bytes.length + 2];
        out[0] = (byte) bytes.length;
        out[1] = (byte) (bytes.length >> 8);
        System.arraycopy(bytes, 0, out, 2, bytes.length);
        return out;
    }

    /** The packets written to one characteristic with one command byte, oldest first. */
    public List<Write> writes(GattCharacteristic ch, int command) {
        List<Write> found = new ArrayList<>();
        synchronized (writes) {
            for (Write w : writes) {
                if (w.characteristic == ch && w.command() == command) found.add(w);
            }
        }
        return found;
    }

    /** A phone notification on the unit's screen: its source message fields and attributes by id. */
    public static final class Shown {
        public final long uid;
        public final int category;
        public final Map<Integer, String> attributes = new HashMap<>();
        /** The display name of the notification's app (command 4). */
        public final String appName;

        Shown(long uid, int category, String appName) {
            this.uid = uid;
            this.category = category;
            this.appName = appName;
        }
    }

    /**
     * The driver picks an action of a shown notification (0 positive, 1 negative, 0x10 reply with
     * text): VOICE 5 [5, 0, uid (4, little-endian), action, LE16 text length, text].
     */
    public void sendNotificationAction(long uid, int action, String text) {
        byte[] textBytes = prefixed(text);
        byte[] frame = new byte[7 + textBytes.length];
        frame[0] = 5;
        for (int i = 0; i < 4; i++) frame[2 + i] = (byte) (uid >> (8 * i));
        frame[6] = (byte) action;
        System.arraycopy(textBytes, 0, frame, 7, textBytes.length);
        notifyApp(GattCharacteristic.VOICE, frame);
    }

    /**
     * One notification message: [event (0 added, 1 modified, 2 removed), flags, category, count,
     * uid (4)] then attributes [id, LE16 length, UTF-8]. A removed one leaves the screen.
     */
    private void onNotification(byte[] message, String appName) {
        if (message.length < 8) return;
        long uid = (message[4] & 0xFFL) | (message[5] & 0xFFL) << 8 | (message[6] & 0xFFL) << 16 | (message[7] & 0xFFL) << 24;
        if (message[0] == 2) {
            notifications.remove(uid);
            return;
        }
        Shown shown = new Shown(uid, message[2], appName);
        for (int i = 8; i + 3 <= message.length; ) {
            int length = (message[i + 1] & 0xFF) | (message[i + 2] & 0xFF) << 8;
            shown.attributes.put(message[i] & 0xFF, new String(message, i + 3, length, StandardCharsets.UTF_8));
            i += 3 + length;
        }
        notifications.put(uid, shown);
    }

    private void onWrite(GattCharacteristic ch, byte[] bytes) {
        writes.add(new Write(ch, bytes));
        if (silent || bytes.length == 0) {
            return;
        }
        if (ch == GattCharacteristic.COMMAND && bytes[0] == 6 && bytes.length == 2) {
            // The pairing poll: the unit reports itself paired.
            handler.post(() -> notifyApp(GattCharacteristic.DEVICE_INFO, (byte) 6, (byte) 1));
        } else if (ch == GattCharacteristic.CONTROL && bytes[0] == 1) {
            // The app's platform info starts the initial exchange.
            handler.post(() -> {
                notifyApp(GattCharacteristic.DEVICE_INFO, (byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0);
                byte[] projectBytes = project.getBytes(StandardCharsets.UTF_8);
                byte[] info = new byte[projectBytes.length + 1];
                info[0] = 2;
                System.arraycopy(projectBytes, 0, info, 1, projectBytes.length);
                notifyApp(GattCharacteristic.DEVICE_INFO, info);
                if (pin != null) {
                    byte[] pinBytes = pin.getBytes(StandardCharsets.UTF_8);
                    byte[] message = new byte[pinBytes.length + 1];
                    message[0] = 7;
                    System.arraycopy(pinBytes, 0, message, 1, pinBytes.length);
                    notifyApp(GattCharacteristic.DEVICE_INFO, message);
                } else {
                    finishPairing();
                }
            });
        } else if (ch == GattCharacteristic.CONTROL && bytes[0] == 7) {
            // The PIN the user confirmed on the phone.
            String sent = new String(bytes, 1, bytes.length - 1, StandardCharsets.UTF_8);
            if (sent.equals(pin)) {
                handler.post(this::finishPairing);
            }
        } else if (ch == GattCharacteristic.COMMAND && bytes[0] == 3) {
            // A notification, maybe cut into several packets.
            notificationPackets.write(bytes, 1, bytes.length - 1);
        } else if (ch == GattCharacteristic.COMMAND && bytes[0] == 4) {
            // Its app's name ends it.
            onNotification(notificationPackets.toByteArray(), new String(bytes, 1, bytes.length - 1, StandardCharsets.UTF_8));
            notificationPackets.reset();
        } else if (ch == GattCharacteristic.EXTENDED_WRITE && bytes[0] == 2 && bytes[2] == bytes[3] + 1) {
            // The last packet of a shared place: the unit takes it.
            handler.post(() -> notifyApp(GattCharacteristic.LOCATION, (byte) 2, bytes[1], (byte) 1, (byte) 0, (byte) 1));
        }
    }

    /**
     * The driver sets a destination (type 3) or parks the car (type 4): LOCATION, framed, 11 ASCII
     * characters of latitude, 11 of longitude, then the title and subtitle strings.
     */
    public void sendPlace(int type, double latitude, double longitude, String title, String subtitle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] coordinates = String.format(Locale.US, "%11.6f%11.6f", latitude, longitude).getBytes(StandardCharsets.US_ASCII);
        out.write(coordinates, 0, coordinates.length);
        byte[] titleBytes = prefixed(title);
        out.write(titleBytes, 0, titleBytes.length);
        byte[] subtitleBytes = prefixed(subtitle);
        out.write(subtitleBytes, 0, subtitleBytes.length);
        notifyFramed(GattCharacteristic.LOCATION, type, out.toByteArray());
    }

    /** Device info 3 ends the exchange; then the unit announces what it supports. */
    private void finishPairing() {
        notifyApp(GattCharacteristic.DEVICE_INFO, (byte) 3, (byte) miracast);
        notifyApp(GattCharacteristic.KEY, (byte) 1, (byte) 0, (byte) 1, (byte) 0, (byte) 1);
        notifyApp(GattCharacteristic.LOCATION, (byte) 1, (byte) 0, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        notifyApp(GattCharacteristic.VOICE, (byte) 7, (byte) 1, (byte) 1);
    }

    private GattCharacteristic byUuid(UUID uuid) {
        for (GattCharacteristic ch : GattCharacteristic.values()) {
            if (ch.entry.second.equals(uuid)) return ch;
        }
        return null;
    }

    /** Passes each GATT answer on to the app's callback and lets the unit see each write. */
    private final class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            appCallback.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            appCallback.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            appCallback.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            appCallback.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] bytes = c.getValue().clone();
            appCallback.onCharacteristicWrite(g, c, status);
            onWrite(byUuid(c.getUuid()), bytes);
        }
    }
}

/*
 * Serialises GATT operations for a GattConnector and receives every GATT callback for it. Requests
 * enter eventQueue as QueueData, and runEvent issues the head event and sets isRunning. The
 * matching completion callback passes success or failure to eventDone2, which removes the head on
 * success, counts retries on failure, and schedules timeoutRunnable on the main-thread handler. A
 * connection starts service discovery; discovery then resolves characteristics, queues an MTU
 * request and the notification enables, and records feature support. Notifications bypass the
 * queue and go straight to the connector's listener.
 */
package app.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.core.Logger2;
import app.core3.AppServices;
import app.config.AppSettings;
import app.device.protocol.SupportState;
import app.notification.ActionRunnable;

public final class GattEventQueue extends BluetoothGattCallback {

    /**
     * Tag value marking events that dropEvents may discard; events with other tags or a null tag
     * are never dropped.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * True while the head event has been issued; runEvent clears it only when it finds the queue
     * empty, and disconnect also clears it.
     */
    public boolean isRunning;
    /**
     * Command byte (index 1) of the last tagged event that runEvent issued; dropEvents keeps
     * events carrying this byte.
     */
    public Byte filterByte;
    /**
     * Counts consecutive failed completions of the head event; it is reset on success and on
     * disconnect.
     */
    public int retryCount;
    /**
     * Bound to the main looper, so timeoutRunnable runs on the main thread whichever thread
     * delivered the GATT callback.
     */
    public final Handler handler;

    public final ConcurrentLinkedQueue<QueueData> eventQueue = new ConcurrentLinkedQueue<>();
    public final GattConnector connector;

    /**
     * Time the most recent event was issued; eventDone2 delays its post until 100 ms after this
     * time.
     */
    public long lastEventTime = System.currentTimeMillis();

    public GattEventQueue(GattConnector connector) {
        this.handler = new Handler(Looper.getMainLooper());
        this.connector = connector;
    }

    // Queues enabling notifications on the given characteristic.
    public synchronized void enqueueCcc(BluetoothGattCharacteristic characteristic) {
        // Null means the characteristic was not discovered; nothing is queued, so missing optional
        // characteristics are skipped.
        if (null == characteristic) {
            return;
        }

        // Mask 28 has bits 4 and 8 set, so the byte array and tag become null and the MTU 0.
        // runEvent issues the queue head at once if nothing is in flight.
        eventQueue.add(new QueueData(characteristic, QueueAction.CCC, null, null, 28, 0));
        runEvent();
    }

    /**
     * Posted by eventDone2 after every completion, 1000 ms later when the completion failed.
     */
    public final ActionRunnable timeoutRunnable = new ActionRunnable(3, this);

    public synchronized void eventDone2(boolean b) {
        Logger2.d("c", "eventDone(" + b + "), queue size: " + eventQueue.size());
        // On success, removes the head, which must be the event just completed, and resets the
        // failure count.
        if (b) {
            eventQueue.remove();
            retryCount = 0;
        } else {
            retryCount++;
            // The 30th consecutive failure tears the link down instead of retrying; disconnect has
            // already emptied the queue.
            if (retryCount == 30) {
                connector.disconnect();
                retryCount = 0;
            } else {
                // On any other failure, the head stays queued and the runnable is posted 1000 ms
                // later.
                handler.postDelayed(timeoutRunnable, 1000);
                return;
            }
        }

        // For example, an event issued at t=1000 that completes at t=1040 gives a 60 ms delay. One
        // completing at t=1250 gives -150, and Handler runs a past-due post without further
        // waiting.
        long delay = lastEventTime + 100 - System.currentTimeMillis();
        handler.postDelayed(timeoutRunnable, delay);
    }

    // Removes tagged events whose command byte matches neither the running event nor the given type.
    public void dropEvents(byte type) {
        // Holding the queue lock keeps runEvent from peeking while events are removed.
        synchronized (eventQueue) {
            // Each pass rescans from the start and removes one match, until a pass finds none. For
            // example, with filterByte 5 and type 7, tagged events with byte 5 or 7 stay and one
            // with byte 9 is removed; with filterByte null, only byte 7 stays. Tagged arrays need
            // at least two bytes.
            while (true) {
                QueueData find = null;
                for (QueueData event : eventQueue) {
                    Integer tag;
                    if ((tag = event.tag) != null && tag == DEFAULT_VALUE && event.byteArray != null
                            && (filterByte == null || event.byteArray[1] != filterByte) && event.byteArray[1] != type) {
                        find = event;
                        break;
                    }
                }
                if (find != null) {
                    eventQueue.remove(find);
                    Logger2.d("c", "drop event, queue size: " + eventQueue.size());
                } else {
                    return;
                }
            }
        }
    }

    public synchronized void runEvent() {
        Logger2.d("c", "runEvent, queue size: " + eventQueue.size());
        // Only one operation is issued at a time; calls made while one is in flight return here.
        if (isRunning) {
            return;
        }
        isRunning = true;

        synchronized (eventQueue) {
            // Peek, not poll: the event stays at the head until eventDone2 sees it succeed, so a
            // failed operation can be issued again.
            QueueData event = eventQueue.peek();
            if (event == null) {
                isRunning = false;
                return;
            }
            // A tagged event's command byte becomes filterByte, so dropEvents keeps this event and
            // others with the same byte.
            QueueData tagged = event.tag != null && event.tag == DEFAULT_VALUE && (event.byteArray != null) ? event : null;
            if (tagged != null) {
                byte[] ba = tagged.byteArray;
                filterByte = ba == null ? null : ba[1];
            }
            lastEventTime = System.currentTimeMillis();

            switch (event.action) {
                case READ:
                    BluetoothGattCharacteristic characteristic2 = event.characteristic;
                    // READ, WRITE and CCC events each need a characteristic.
                    Objects.requireNonNull(characteristic2);
                    connector.readValue(characteristic2);
                    break;
                case WRITE:
                    BluetoothGattCharacteristic characteristic3 = event.characteristic;
                    Objects.requireNonNull(characteristic3);
                    // The payload is set on the characteristic object just before it is written,
                    // so each WRITE carries its own bytes.
                    characteristic3.setValue(event.byteArray);
                    Objects.requireNonNull(characteristic3);
                    connector.writeValue(characteristic3);
                    break;
                case CCC:
                    BluetoothGattCharacteristic characteristic = event.characteristic;
                    Objects.requireNonNull(characteristic);
                    connector.enableNotification(characteristic);
                    break;
                case MTU:
                    int mtu = event.mtu;
                    BluetoothGatt gatt = connector.gatt;
                    // MTU events need a live connection; after disconnect, gatt is null and this
                    // throws.
                    Objects.requireNonNull(gatt);
                    Logger2.d("h", "requestMtu[" + mtu + "] result: " + gatt.requestMtu(mtu));
                    break;
            }
        }
    }

    /**
     * Older callback form, which reads the value from the characteristic object; both notification
     * forms forward to the listener's onNotify without touching the queue.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
        Objects.requireNonNull(characteristic);
        UUID uuid = characteristic.getUuid();
        byte[] value2 = characteristic.getValue();
        Objects.requireNonNull(value2);
        String value = Arrays.toString(value2);
        Logger2.d("c", "onCharacteristicChanged[" + uuid + "], " + value);
        connector.listener.onNotify(characteristic.getUuid(), characteristic.getValue());
    }

    /**
     * Each completion callback maps its status to success or failure and passes it to eventDone2;
     * this form reads the value off the characteristic.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic,
                                     int status) {
        Objects.requireNonNull(characteristic);
        UUID uuid = characteristic.getUuid();
        byte[] value2 = characteristic.getValue();
        Objects.requireNonNull(value2);
        String value = Arrays.toString(value2);
        Logger2.d("c", "onCharacteristicRead[" + uuid + "], result:" + status + ", " + value);

        boolean c = (status == BluetoothGatt.GATT_SUCCESS);
        eventDone2(c);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic,
                                      int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        Objects.requireNonNull(characteristic);
        UUID uuid = characteristic.getUuid();
        Logger2.d("c", "onCharacteristicWrite[" + uuid + "], result:" + status);

        // An invalid-attribute-length status also counts as success, so such a write leaves the
        // queue instead of being retried up to 30 times.
        boolean c = status == BluetoothGatt.GATT_SUCCESS || status == BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH;
        eventDone2(c);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        Logger2.i("h", "onConnectionStateChange from:" + status + " to:" + newState);
        LinkManager listener = connector.listener;
        // Only the connected and disconnected states are acted on; other states return early.
        if (newState != BluetoothProfile.STATE_DISCONNECTED) {
            if (newState != BluetoothProfile.STATE_CONNECTED) {
                return;
            }
            listener.setConnectionState(ConnectionState.Connected);
            // The discovery result arrives in onServicesDiscovered, which sets up characteristics
            // and notifications.
            gatt.discoverServices();
            return;
        }
        // Teardown runs before the state is reported, so the queue is already empty and the handle
        // gone when listeners hear of it.
        connector.disconnect();
        // 133 is the generic GATT error reported on failed connections
        if (status == 133) {
            listener.setConnectionState(ConnectionState.ConnectionError);
            return;
        }
        listener.setConnectionState(ConnectionState.Disconnect);
    }

    /**
     * Newer callback form, which delivers the value as an argument.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic,
                                        byte[] value) {
        String valueToString = Arrays.toString(value);
        Logger2.d("c", "(New)onCharacteristicChanged[" + characteristic.getUuid() + "], " + valueToString);
        connector.listener.onNotify(characteristic.getUuid(), value);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic,
                                     byte[] value,
                                     int status) {
        String valueToString = Arrays.toString(value);

        Logger2.d("c", "(New)onCharacteristicRead[" + characteristic.getUuid() + "], result:" + status + ", " + valueToString);

        boolean c = (status == BluetoothGatt.GATT_SUCCESS);
        eventDone2(c);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
                                  BluetoothGattDescriptor descriptor,
                                  int status) {
        // Completes the CCC events issued through enableNotification.
        super.onDescriptorWrite(gatt, descriptor, status);
        Objects.requireNonNull(descriptor);
        UUID uuid = descriptor.getUuid();
        Logger2.d("c", "onDescriptorWrite[" + uuid + "], result:" + status);

        boolean c = (status == BluetoothGatt.GATT_SUCCESS);
        eventDone2(c);
    }

    /**
     * Completes the MTU event; any status other than success keeps it queued for retry.
     */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        Logger2.d("c", "MTU: " + mtu + ", status: " + status);

        boolean c = (status == BluetoothGatt.GATT_SUCCESS);
        eventDone2(c);
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        Logger2.i("h", "onServicesDiscovered gatt: " + gatt + ", status: " + status);
        BluetoothGattService service = null;
        // Picks the first service with SERVICE_UUID; if none exists, it logs and returns without
        // disconnecting.
        for (BluetoothGattService candidate : gatt.getServices()) {
            if (Objects.equals(GattConnector.SERVICE_UUID, candidate.getUuid())) {
                service = candidate;
                break;
            }
        }
        if (service == null) {
            Logger2.d("h", "not found service[" + GattConnector.SERVICE_UUID + "]");
            return;
        }
        // The MTU request is queued before the notification enables, so it runs ahead of them.
        GattEventQueue queue = connector.gattCallback;
        // Locking the queue makes the add and runEvent a single step with respect to its other
        // synchronized methods.
        synchronized (queue) {
            queue.eventQueue.add(new QueueData(null, QueueAction.MTU, null, null, 515));
            queue.runEvent();
        }
        // Looks up each constant's entry.second UUID in the service and stores the result,
        // possibly null, in entry.third.
        for (GattCharacteristic ch : GattCharacteristic.values()) {
            ch.entry.third = service.getCharacteristic((UUID) ch.entry.second);
            BluetoothGattCharacteristic found = (BluetoothGattCharacteristic) ch.entry.third;
            if (found != null) {
                Logger2.d("h", "characteristic[" + ch.entry.first + "] found with properties: " + GattConnector.describeProperties(found.getProperties()));
            } else {
                Logger2.d("h", "characteristic[" + ch.entry.first + "] not found");
            }
        }
        // Both basic characteristics are required; if either is missing, the link is dropped and
        // reported as Disconnect.
        if ((BluetoothGattCharacteristic) GattCharacteristic.BASIC_WRITE.entry.third != null
                && (BluetoothGattCharacteristic) GattCharacteristic.BASIC_NOTIFY.entry.third != null) {
            // Each optional write/notify pair is recorded as supported only when both halves were
            // found.
            AppSettings.setFeatureSupport(2131755155,
                    (BluetoothGattCharacteristic) GattCharacteristic.SECONDARY_WRITE.entry.third != null
                    && (BluetoothGattCharacteristic) GattCharacteristic.SECONDARY_NOTIFY.entry.third != null ? SupportState.Supported : SupportState.NotSupported);
            AppSettings.setFeatureSupport(2131755152,
                    (BluetoothGattCharacteristic) GattCharacteristic.STREAM_WRITE.entry.third != null
                    && (BluetoothGattCharacteristic) GattCharacteristic.STREAM_NOTIFY.entry.third != null ? SupportState.Supported : SupportState.NotSupported);
            SupportState extendedSupport;
            if ((BluetoothGattCharacteristic) GattCharacteristic.EXTENDED_WRITE.entry.third != null
                    && (BluetoothGattCharacteristic) GattCharacteristic.EXTENDED_NOTIFY.entry.third != null) {
                extendedSupport = SupportState.Supported;
            } else {
                extendedSupport = SupportState.NotSupported;
            }
            AppSettings.setFeatureSupport(2131755150, extendedSupport);
            // A missing extended pair also marks two further features as not supported.
            if (extendedSupport == SupportState.NotSupported) {
                AppSettings.setFeatureSupport(2131755154, SupportState.NotSupported);
                AppSettings.setFeatureSupport(2131755149, SupportState.NotSupported);
            }
            // Stream writes use write-without-response when the characteristic allows it; the
            // other writes use acknowledged writes.
            GattConnector.setWriteType(GattCharacteristic.BASIC_WRITE, true);
            GattConnector.setWriteType(GattCharacteristic.SECONDARY_WRITE, true);
            GattConnector.setWriteType(GattCharacteristic.STREAM_WRITE, false);
            GattConnector.setWriteType(GattCharacteristic.EXTENDED_WRITE, true);
            // enqueueCcc skips missing notify characteristics; found ones queue behind the MTU
            // request in this order.
            connector.gattCallback.enqueueCcc((BluetoothGattCharacteristic) GattCharacteristic.BASIC_NOTIFY.entry.third);
            connector.gattCallback.enqueueCcc((BluetoothGattCharacteristic) GattCharacteristic.SECONDARY_NOTIFY.entry.third);
            connector.gattCallback.enqueueCcc((BluetoothGattCharacteristic) GattCharacteristic.STREAM_NOTIFY.entry.third);
            connector.gattCallback.enqueueCcc((BluetoothGattCharacteristic) GattCharacteristic.EXTENDED_NOTIFY.entry.third);
            // Re-applies the link manager's current configuration once the notification setup is
            // queued.
            LinkManager linkManager = AppServices.getLinkManager();
            linkManager.applyConfig(linkManager.currentConfig());
            return;
        }
        Logger2.w("h", "basic characteristic not found, disconnect!");
        connector.disconnect();
        connector.listener.setConnectionState(ConnectionState.Disconnect);
    }

}

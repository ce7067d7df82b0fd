/*
 * One BroadcastReceiver class whose behaviour is fixed by the type given at construction. Type 0
 * only logs a time-set broadcast and type 1 does nothing. Type 2 turns headset profile connection
 * changes into HeadsetDeviceEvent and adapter on/off changes into BluetoothAdapterEvent. Any other
 * type turns Wi-Fi enabled/disabled broadcasts into FlagEvent. Every event goes to the default
 * EventBus, and broadcasts with other actions are only logged.
 */
package app.bluetooth;

import org.greenrobot.eventbus.EventBus;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.Logger2;
import events.BluetoothAdapterEvent;
import events.FlagEvent;
import events.HeadsetDeviceEvent;

import com.garmin.android.apps.ltlink.bluetoothlowenergy.LTLinkDevice;

public final class ConnectionStateReceiver extends BroadcastReceiver {
    /**
     * Selects the branch in onReceive: 0, 1, 2, or any other value.
     */
    public final int type;

    public ConnectionStateReceiver(int type) {
        this.type = type;
    }

    private final void ignore(Context context, Intent intent) {}

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.type) {
            case 0:
                Logger2.d("o", "Receive time set intent!!");
                return;
            case 1:
                break;
            case 2: {
                Logger2.d("n", "Intent: " + intent.getAction());
                String action = intent.getAction();
                if (action != null) {
                    switch (action) {
                        case "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED": {
                            // The extra defaults to -1 when absent, which matches neither checked
                            // state, so nothing is posted; 0 and 2 are the profile's disconnected
                            // and connected states, and intermediate connecting or disconnecting
                            // states are ignored.
                            int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
                            BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                            if (bluetoothDevice != null) {
                                Logger2.d("n", "Bluetooth headset: " + bluetoothDevice.getName() + ", Profile state: " + state);
                                if (state == 0) {
                                    // A device lacking a name or address posts no event, because
                                    // LTLinkDevice is built only from non-null name and address.
                                    if (bluetoothDevice.getName() != null && bluetoothDevice.getAddress() != null) {
                                        LTLinkDevice device = new LTLinkDevice(bluetoothDevice.getName(), bluetoothDevice.getAddress());
                                        EventBus.getDefault().post(new HeadsetDeviceEvent(false, device));
                                    }
                                } else if (state == 2 && bluetoothDevice.getName() != null && bluetoothDevice.getAddress() != null) {
                                    LTLinkDevice device = new LTLinkDevice(bluetoothDevice.getName(), bluetoothDevice.getAddress());
                                    EventBus.getDefault().post(new HeadsetDeviceEvent(true, device));
                                }
                            }
                            break;
                        }
                        case "android.bluetooth.adapter.action.STATE_CHANGED": {
                            // The Integer.MIN_VALUE default keeps a missing extra from matching;
                            // 10 is the adapter's off state and 12 its on state, so the turning-on
                            // and turning-off states post nothing.
                            int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                            Logger2.d("n", "Adapter state changed: " + state);
                            if (state == 10) {
                                EventBus.getDefault().post(new BluetoothAdapterEvent(false));
                            } else if (state == 12) {
                                EventBus.getDefault().post(new BluetoothAdapterEvent(true));
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            }
            default: {
                Logger2.d("n", "Intent: " + intent);
                String action;
                // Only this branch tolerates a null intent; the action is then null, the equals
                // check on the literal returns false and nothing is posted.
                if (intent != null) {
                    action = intent.getAction();
                } else {
                    action = null;
                }
                if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
                    // The default 4 is the unknown Wi-Fi state; only 1 (disabled) and 3 (enabled)
                    // post a FlagEvent, while the enabling and disabling states are ignored.
                    switch (intent.getIntExtra("wifi_state", 4)) {
                        case 1:
                            EventBus.getDefault().post(new FlagEvent(false));
                            return;
                        case 3:
                            EventBus.getDefault().post(new FlagEvent(true));
                            return;
                        default:
                            return;
                    }
                }
                return;
            }
        }
    }
}

/*
 * A Runnable that does one of two repeating jobs chosen by mode, rescheduling itself on the
 * LinkManager's handler. Mode 0 watches the Bluetooth adapter once per second and posts a
 * BluetoothAdapterEvent(false) on the default EventBus when the adapter is missing or disabled,
 * after which it stops. Any other mode sends a fixed COMMAND write through LinkManager.sendDefault
 * every three seconds while holding the manager's lock.
 */
package app.bluetooth;

import org.greenrobot.eventbus.EventBus;

import android.bluetooth.BluetoothAdapter;

import events.BluetoothAdapterEvent;

public final class BluetoothPollTask implements Runnable {
    /**
     * 0 selects the adapter watch; every other value selects the periodic command.
     */
    public final int mode;
    public final LinkManager linkManager;

    public BluetoothPollTask(LinkManager linkManager, int mode) {
        this.mode = mode;
        this.linkManager = linkManager;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            // When getInitialDataDone is false the task returns without posting or rescheduling,
            // so the watch ends silently; a null adapter is treated like a disabled one.
            case 0:
                // Re-checks the adapter every second while monitoring, and reports when it is off.
                if (linkManager.getInitialDataDone()) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null) {
                        if (adapter.isEnabled()) {
                            linkManager.handler.postDelayed(this, 1000L);
                            return;
                        }
                    }
                    EventBus.getDefault().post(new BluetoothAdapterEvent(false));
                    return;
                }
                return;
            default:
                // Holding the LinkManager monitor makes this send wait for, and exclude, any other
                // code that synchronizes on the same manager.
                synchronized (linkManager) {
                    GattCharacteristic commandType = GattCharacteristic.COMMAND;
                    byte commParam = (byte) 6;
                    byte[] sendDefault = new byte[]{(byte) 1};
                    LinkManager.sendDefault(linkManager, false, commandType, commParam, sendDefault, 48);
                }
                // Rescheduling is unconditional, so this mode never ends on its own.
                linkManager.handler.postDelayed(this, 3000L);
                return;
        }
    }
}

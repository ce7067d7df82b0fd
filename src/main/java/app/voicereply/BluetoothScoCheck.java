/*
 * Invoked as a Function0, it asks the listener's AudioManager whether Bluetooth SCO can be used
 * outside a call and returns the answer boxed.
 */
package app.voicereply;

import kotlin.jvm.functions.Function0;

/** Whether audio can go over the headset's SCO link, read once for SttListener. */
public final class BluetoothScoCheck implements Function0<Boolean> {
    public final SttListener listener;

    public BluetoothScoCheck(SttListener listener) {
        this.listener = listener;
    }

    @Override
    public Boolean invoke() {
        return listener.getAudioManager().isBluetoothScoAvailableOffCall();
    }
}

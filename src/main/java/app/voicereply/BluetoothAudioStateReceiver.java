/*
 * Listens for headset audio-state broadcasts. When the audio link drops while SttListener has a
 * session, it posts a Stop TextReplyEvent with empty text on the default EventBus.
 */
package app.voicereply;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.Logger2;
import app.device.protocol.VoiceCommand;

import events.TextReplyEvent;

import org.greenrobot.eventbus.EventBus;

/** The headset's audio link dropped during a speech-to-text session: the session ends. */
public final class BluetoothAudioStateReceiver extends BroadcastReceiver {
    public final SttListener listener;

    public BluetoothAudioStateReceiver(SttListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as -1, which never equals STATE_AUDIO_DISCONNECTED, so such
        // intents are only logged.
        int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
        Logger2.debug("j", "headset audio state: " + state);
        // A disconnect while the session state is SESSION_NONE is ignored.
        if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED && listener.sessionState != SttSessionState.SESSION_NONE) {
            EventBus.getDefault().post(new TextReplyEvent(VoiceCommand.Stop, ""));
        }
    }
}

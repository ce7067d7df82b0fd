/*
 * Each constant builds one object on demand when invoked, using the application context: a
 * SpeechRecognizer, a Boolean for whether Bluetooth is on, or the audio service.
 */
package app.voicereply;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.speech.SpeechRecognizer;

import app.core.AppHelpers;

import kotlin.jvm.functions.Function0;

/** Makes what SttListener uses on first use: the recognizer, the adapter state, the audio manager. */
public enum SttInitializer implements Function0<Object> {
    SPEECH_RECOGNIZER, BLUETOOTH_ENABLED, AUDIO_MANAGER;

    @Override
    public Object invoke() {
        Context context = AppHelpers.getApplicationContext2();
        switch (this) {
            case SPEECH_RECOGNIZER:
                return SpeechRecognizer.createSpeechRecognizer(context);
            case BLUETOOTH_ENABLED:
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // Gives false when the device has no Bluetooth adapter as well as when the adapter
                // is off.
                return adapter != null && adapter.isEnabled();
            default:
                // AUDIO_MANAGER lands here; the service is returned as Object, so callers cast it.
                return context.getSystemService(Context.AUDIO_SERVICE);
        }
    }
}

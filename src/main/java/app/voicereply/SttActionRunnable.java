/*
 * Carries out one step of an SttListener speech session, chosen by code, by changing the
 * listener's shared fields. Code 8 stores a fresh timeout timer in the static
 * SttListener.sessionConfig; code 1 starts whichever timer is stored there, and codes 6 and 7
 * cancel it, so 8 has to run before 1. sttRunning and sessionState are set here and read
 * elsewhere, such as by BluetoothAudioStateReceiver.
 */
package app.voicereply;

import android.speech.SpeechRecognizer;

import app.core.AppHelpers;
import app.device.protocol.SpeechEvent;
import app.notification.NotificationTask;

/**
 * A step of a speech-to-text session, run on the main thread: 0 after an error, 1 ready for
 * speech, 2 stop, 3 check, 4 and 5 the head unit's reply dialog opened and closed, 6 end of
 * speech, 7 results, 8 the listener starts, 9 and 10 record-audio permission denied and granted,
 * 11 the headset took the audio and listening starts, 12 the headset did not.
 */
public final class SttActionRunnable implements Runnable {
    public final SttListener listener;
    public final int code;

    public SttActionRunnable(SttListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        SttListener listener = this.listener;
        switch (code) {
            case 0:
            // An error and a headset that did not take the audio both end the session the same
            // way.
            case 12:
                listener.sttRunning = false;
                listener.sessionState = SttSessionState.SESSION_NONE;
                break;
            case 1:
                listener.sessionState = SttSessionState.SESSION_LISTENING;
                SttListener.sessionConfig.start();
                break;
            case 2:
                listener.stopStt();
                // sttRunning is cleared only after stopStt returns; this code does not change
                // sessionState.
                listener.sttRunning = false;
                break;
            case 3:
                boolean available = SpeechRecognizer.isRecognitionAvailable(AppHelpers.getApplicationContext2());
                SttListener.notifySttResult(SpeechEvent.Available, available ? "STT_CHECK_OK" : "STT_CHECK_UNAVAILABLE");
                break;
            case 4:
                listener.sessionActive = true;
                break;
            case 5:
                listener.sessionActive = false;
                // Closing the dialog stops recognition only when a session is under way; otherwise
                // it just clears sessionActive.
                if (listener.sessionState != SttSessionState.SESSION_NONE) {
                    listener.stopStt();
                }
                break;
            case 6:
            case 7:
                // Cancelling here keeps the ten-second timer from posting a Stop once speech has
                // ended or results have arrived.
                SttListener.sessionConfig.cancel();
                break;
            case 8:
                // Each start gets a fresh ten-second timer, which code 1 later starts.
                SttListener.sessionConfig = new StopListeningTimer();
                listener.getSpeechRecognizer().setRecognitionListener(listener);
                break;
            case 9:
                listener.sessionState = SttSessionState.SESSION_NONE;
                SttListener.notifySttResult(SpeechEvent.Available, "STT_CHECK_NO_AUDIO_PERMISSION");
                break;
            case 10:
                listener.mainHandler.post(new NotificationTask(6));
                break;
            // Code 11, and any code not listed above, starts listening with
            // listener.recognizerIntent.
            default:
                listener.sessionState = SttSessionState.SESSION_START;
                listener.sttRunning = true;
                listener.getSpeechRecognizer().startListening(listener.recognizerIntent);
                break;
        }
    }
}

/*
 * A one-shot ten-second countdown. When it runs out, it posts a Stop TextReplyEvent with empty
 * text on the default EventBus, the same event the headset-audio receiver posts.
 */
package app.voicereply;

import android.os.CountDownTimer;

import app.core.Logger2;
import app.device.protocol.VoiceCommand;

import events.TextReplyEvent;

import org.greenrobot.eventbus.EventBus;

/** Ends a speech-to-text session that is still listening after ten seconds. */
public final class StopListeningTimer extends CountDownTimer {
    public StopListeningTimer() {
        // Duration and tick interval are both 10000 ms, and onTick is empty, so only onFinish
        // acts.
        super(10000L, 10000L);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        Logger2.debug("j", "stop listening: timeout");
        EventBus.getDefault().post(new TextReplyEvent(VoiceCommand.Stop, ""));
    }
}

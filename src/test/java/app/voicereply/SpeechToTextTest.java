/*
 * Checks speech to text for the head unit. setUp installs a paired unit and runs LoadActivity so
 * the app reconnects and finishes its initial data exchange. unitSends() writes a VOICE 6 request
 * the way the unit would; the app then either starts SpeechToTextService (with RECORD_AUDIO
 * granted) or asks for the permission from the main screen. The tests drive the service's
 * recognizer through ShadowSpeechRecognizer and read the app's answers back from COMMAND writes
 * with sttEvents(). startedSpeechService() consumes the queue of started services, so each call
 * sees only starts newer than the last call.
 */
package app.voicereply;

import android.app.Application;
import android.bluetooth.BluetoothHeadset;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.garmin.android.apps.ltlink.AppTestRunner;
import com.garmin.android.apps.ltlink.LTLinkActivity;
import com.garmin.android.apps.ltlink.LoadActivity;
import com.garmin.android.apps.ltlink.R;
import com.garmin.android.apps.ltlink.gncs.SpeechToTextService;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import app.bluetooth.GattCharacteristic;
import app.config.AppSettings;
import app.core3.AppServices;
import standin.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Speech to text for the head unit: it starts a session, the phone listens over the headset and sends the text. */
@RunWith(AppTestRunner.class)
public class SpeechToTextTest {
    /**
     * Address the unit is installed under and saved as last connected, so the app's start
     * reconnects to it.
     */
    static final String ADDRESS = "00:11:22:AA:BB:CC";
    static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    Application app;
    HeadUnitStandIn unit;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        // The car is on, its unit paired before: the app's start reconnects to it and asks for
        // the hands-free profile the unit is connected with.
        unit = HeadUnitStandIn.install(app, ADDRESS, "Head Unit");
        AppSettings.savePref(R.string.preference_last_connected_device_address, ADDRESS);
        Robolectric.buildActivity(LoadActivity.class).setup();
        idle(3500);
        // Initial data must be done before a test sends VOICE messages, else they would arrive
        // during the connection's setup.
        assertTrue(AppServices.getStore().getInitialDataDone());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The unit's VOICE 6: [6, command, language]. */
    void unitSends(int command, String language) {
        // Example: command 1 with "de-DE" gives the 7 bytes [6, 1, 'd', 'e', '-', 'D', 'E'].
        byte[] lang = language.getBytes(StandardCharsets.UTF_8);
        byte[] message = new byte[2 + lang.length];
        message[0] = 6;
        message[1] = (byte) command;
        System.arraycopy(lang, 0, message, 2, lang.length);
        unit.notifyApp(GattCharacteristic.VOICE, message);
        // Gives the app 100 ms of looper time to handle the message before the test checks its
        // reaction.
        idle(100);
    }

    /** What the app sent on command 6 as "event:text" ([6, event, LE16, text]; the 2-byte pairing poll left out). */
    List<String> sttEvents() {
        List<String> events = new ArrayList<>();
        for (HeadUnitStandIn.Write w : unit.writes(GattCharacteristic.COMMAND, 6)) {
            // Only writes of at least 4 bytes carry an event; text starts after the type, event
            // and two length bytes, so [6, 0, 0, 0] gives "0:".
            if (w.bytes.length >= 4) {
                events.add(w.bytes[1] + ":" + new String(w.bytes, 4, w.bytes.length - 4, StandardCharsets.UTF_8));
            }
        }
        return events;
    }

    /** The app's latest start of SpeechToTextService (skipping the other services it started), or null. */
    Intent startedSpeechService() {
        // Drains the started-service queue in start order and returns the first
        // SpeechToTextService start; entries before it are consumed, and a null return means none
        // was queued.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent().getClassName().equals(SpeechToTextService.class.getName())) {
                assertEquals("ACTION_START_SPEECH_TO_TEXT", i.getAction());
                return i;
            }
        }
        return null;
    }

    @Test
    public void startListensOverHeadsetAndSendsRecognizedText() {
        // Granted before the request, so the app starts the service at once instead of asking.
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        unitSends(1, "de-DE");
        // The app starts its foreground service, as the host then does.
        SpeechToTextService service = Robolectric.buildService(SpeechToTextService.class, startedSpeechService())
                .create().startCommand(0, 1).get();
        idle(100);
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        BluetoothHeadset headset = AppServices.getStore().headset;
        // The session routes audio over the unit's headset connection while listening.
        assertTrue(headset.isAudioConnected(unit.device));
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // The language from the unit's request reaches the recognizer intent unchanged.
        assertEquals("de-DE", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        recognizer.triggerOnReadyForSpeech(new Bundle());
        idle(100);
        recognizer.triggerOnEndOfSpeech();
        Bundle results = new Bundle();
        // Two candidates are given; only the first is expected in the text sent to the unit.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("Bin gleich da", "bin gleich")));
        recognizer.triggerOnResults(results);
        idle(100);

        // Ready (0), end of speech (2), the text (3); then the session ends and the headset lets go.
        assertEquals(Arrays.asList("0:", "2:", "3:Bin gleich da"), sttEvents());
        // After the results the session ends and the headset audio is released.
        assertFalse(headset.isAudioConnected(unit.device));
    }

    @Test
    public void withoutRecordAudioTheMainScreenAsksDenialIsReportedGrantGoesOn() {
        // The screen the launcher went on to.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LTLinkActivity.class.getName(), next.getComponent().getClassName());
        LTLinkActivity activity = Robolectric.buildActivity(LTLinkActivity.class, next).setup().get();
        idle(100);
        unitSends(1, "en-US");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 3 is what the app used, and the same code is passed back in both results
        // below.
        assertEquals(3, request.requestCode);
        assertEquals(Arrays.asList(RECORD_AUDIO), Arrays.asList(request.requestedPermissions));

        activity.onRequestPermissionsResult(3, new String[]{RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        idle(100);
        // A denial answers the unit with event 6 and a reason text instead of starting a session.
        assertEquals(Arrays.asList("6:STT_CHECK_NO_AUDIO_PERMISSION"), sttEvents());
        // Null also drains the queue, so the later call sees only starts after the grant.
        assertNull(startedSpeechService());

        // Asked again, the user grants it: the session goes on with the speech service.
        unitSends(1, "en-US");
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        // The grant is set on the app before the result is delivered, so the app's own permission
        // check passes too.
        activity.onRequestPermissionsResult(3, new String[]{RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(100);
        assertNotNull(startedSpeechService());
    }
}

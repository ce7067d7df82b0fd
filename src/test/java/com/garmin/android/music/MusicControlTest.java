/*
 * Checks, under Robolectric, that the notification listener's music module picks up an active
 * media session, passes commands on to it, and starts a preferred player when there is no session.
 * setUp builds a MediaController on a proxied session, whose sendMediaButton calls land in keys,
 * and then connects the listener so its modules run. Each test publishes the controller through
 * the shadow MediaSessionManager, sends commands as local broadcasts and polls with waitFor.
 * waitFor also runs the main looper, so work posted there happens between checks.
 */
package com.garmin.android.music;

import android.app.Application;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Process;
import android.view.KeyEvent;

import com.garmin.android.apps.ltlink.AppTestRunner;
import com.garmin.android.gncs.GNCSListenerService;

import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import R.LocalBroadcastManager;
import preferences.ClickCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Music control: the listener's module follows the media session and runs commands sent to it. */
@RunWith(AppTestRunner.class)
public class MusicControlTest {
    Application app;
    MediaController controller;
    /**
     * Every sendMediaButton call on the session appends its KeyEvent here, oldest first; the tests
     * count entries to know that a command arrived.
     */
    final List<KeyEvent> keys = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A player's session, as the system hands it to controllers; it records the keys sent.
        ISessionController session = (ISessionController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ISessionController.class}, (proxy, method, args) -> {
                    // The KeyEvent is the call's second argument; the first argument is not used.
                    if (method.getName().equals("sendMediaButton")) keys.add((KeyEvent) args[1]);
                    // asBinder must give a real Binder rather than the null default below, for any
                    // code that takes the session's binder.
                    if (method.getName().equals("asBinder")) return new Binder();
                    Class<?> type = method.getReturnType();
                    // Every other call gets a neutral answer chosen by return type: true, 0 or 0L
                    // for boolean, int and long, and null for anything else. The session therefore
                    // reports nothing beyond what the shadow sets below.
                    return type == boolean.class ? (Object) true : type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
                });
        // The token wraps this proxy and carries the test process's own uid.
        controller = new MediaController(app, new MediaSession.Token(Process.myUid(), session));
        shadowOf(controller).setPackageName("com.example.player");
        // The session reads as playing from position 0 at speed 1.
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        // The host binds the notification listener; its modules start with it.
        Robolectric.buildService(GNCSListenerService.class).create().get().onListenerConnected();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of a 10 ms sleep plus a looper idle, which is about two seconds of
        // sleeping before the final assert fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs the tasks queued on the main looper, so work the module posted there can change
            // the condition between checks.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    void send(String command) {
        // Commands reach the module only as this local broadcast, with the command as a string
        // extra such as SKIP_TO_NEXT_ITEM.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent(AdvancedMusicControlModule.ACTION_ON_MUSIC_CONTROL_MESSAGE_RECEIVED)
                        .putExtra(AdvancedMusicControlModule.EXTRA_MUSIC_CONTROL_COMMAND, command));
    }

    @Test
    public void followsTheActiveMediaSession() throws Exception {
        MediaSessionManager msm = (MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE);
        // Makes the controller one of the active sessions the module can find.
        shadowOf(msm).addController(controller);
        // activeController holds the controller behind get(); the wait passes only once it holds
        // this very instance.
        waitFor(() -> AdvancedMusicControlModule.activeController != null
                && AdvancedMusicControlModule.activeController.get() == controller);
        // A non-empty callback list shows that the module registered itself to follow this
        // session's changes.
        waitFor(() -> !shadowOf(controller).getCallbacks().isEmpty());
        // The module also stores the session's package under last_music_player_package in the
        // preferences that ClickCallback reads.
        assertEquals("com.example.player",
                new ClickCallback(app).getPreferences().getString("last_music_player_package", null));
    }

    @Test
    public void commandsReachThePlayer() throws Exception {
        MediaSessionManager msm = (MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE);
        shadowOf(msm).addController(controller);
        waitFor(() -> AdvancedMusicControlModule.activeController != null);

        send("SKIP_TO_NEXT_ITEM");
        // One command arrives as two key events; only the first one's key code is checked.
        waitFor(() -> keys.size() == 2);
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(0).getKeyCode());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5 makes one step down land on 4, the value the wait below expects. Flag 0
        // means no volume UI is requested.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        send("VOLUME_DOWN");
        waitFor(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 4);
    }

    @Test
    public void testCommandSetsPreferredPlayerAndPlayWithoutSessionLaunchesIt() throws Exception {
        ComponentName main = new ComponentName("com.example.player", "com.example.player.Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The player needs an activity that answers MAIN with LAUNCHER and DEFAULT, so its package
        // resolves to a component that can be started.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(main, launcher);

        // No controller is added to the session manager in this test, so everything here runs
        // without a session; the test command names the player only by package.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent(AdvancedMusicControlModule.ACTION_ON_MUSIC_CONTROL_MESSAGE_RECEIVED)
                        .putExtra(AdvancedMusicControlModule.EXTRA_MUSIC_CONTROL_COMMAND, "TEST_SET_ACTIVE_CONTROLLER")
                        .putExtra(AdvancedMusicControlModule.EXTRA_TEST_MEDIA_APP_PACKAGE_NAME, "com.example.player"));
        // A single idle of the main looper has to be enough here, because the checks below do not
        // poll.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(main, AdvancedMusicControlModule.getUserPreferredPlayer(app));
        // getNextStartedActivity also removes that start from the queue, so the wait below sees
        // only activities started afterwards.
        assertEquals("com.example.player", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // No session: play opens the preferred player instead of sending it a key.
        send("TOGGLE_PLAY_PAUSE");
        waitFor(() -> {
            // peekNextStartedActivity leaves the queue unchanged and gives null while nothing has
            // been started.
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && main.equals(started.getComponent());
        });
    }
}

/*
 * Carries out one PlayerCommand as a Runnable: run() reads the active MediaController from the
 * module's static reference and stores it, with its package and playback state, in fields, then
 * switches on the command. Play and toggle send a media key when a controller with a playback
 * state exists and otherwise launch the player; skip, pause and stop send a media key; volume
 * commands step the volume by at most one; and REFRESH copies the controller's state into
 * MusicManager. sendMediaButton and adjustVolume read the controller field, so they take their
 * controller path only after run() has set it. The key-code and state-name tables are static and
 * built by the first constructor.
 */
package com.garmin.android.music;

import app.core.Logger2;
import app.logging.LogChannel;
import app.bluetooth.ConnectionStateReceiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import java.util.concurrent.atomic.AtomicReference;

public final class PlayerCommandRunner implements Runnable {

    public static Logger2 log = null;
    /**
     * Maps PlayerCommand codes to KeyEvent media key codes; only the eight key commands are
     * present, so lookups pass Integer.MAX_VALUE as a not-found default, and VOLUME_UP (3), for
     * example, gets MAX_VALUE.
     */
    public static SparseIntArray keyCodes = null;
    /** Handy mapping for debugging sake. */
    public static SparseArray<String> stateNames = null;
    public final Context context;
    public PlayerCommand command;
    public final AdvancedMusicControlModule module;
    public MediaController controller = null;
    /**
     * Set by run(); on a fresh runner it stays null when there is no controller or no playback
     * state, which sends play commands to launchPlayer.
     */
    public Integer playbackState = null;
    public String packageName = null;

    public PlayerCommandRunner(Context cntx, PlayerCommand command, AdvancedMusicControlModule module, boolean forbidLaunch) {
        this.context = cntx;
        this.command = command;
        this.module = module;
        this.forbidLaunch = forbidLaunch;
        // The static tables are built only while null, so the first runner fills them and later
        // runners reuse them.
        if (log == null) {
            log = LogChannel.getLogger("MC#PlayerCommandRunner");
        }
        if (keyCodes == null) {
            keyCodes = new SparseIntArray(8);
            keyCodes.append(PlayerCommand.TOGGLE_PLAY_PAUSE.keyCode, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
            keyCodes.append(PlayerCommand.PAUSE.keyCode, KeyEvent.KEYCODE_MEDIA_PAUSE);
            keyCodes.append(PlayerCommand.SKIP_TO_NEXT_ITEM.keyCode, KeyEvent.KEYCODE_MEDIA_NEXT);
            keyCodes.append(PlayerCommand.SKIP_TO_PREVIOUS_ITEM.keyCode, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            keyCodes.append(PlayerCommand.PLAY.keyCode, KeyEvent.KEYCODE_MEDIA_PLAY);
            keyCodes.append(PlayerCommand.STOP.keyCode, KeyEvent.KEYCODE_MEDIA_STOP);
            keyCodes.append(PlayerCommand.SKIP_FORWARD.keyCode, KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD);
            keyCodes.append(PlayerCommand.SKIP_BACKWARDS.keyCode, KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD);
        }
        if (stateNames == null) {
            stateNames = new SparseArray<>(11);

            // Keyed by the framework PlaybackState constants; run() falls back to an empty name
            // for any state not listed here.
            stateNames.append(PlaybackState.STATE_NONE, "NONE");
            stateNames.append(PlaybackState.STATE_STOPPED, "STOPPED");
            stateNames.append(PlaybackState.STATE_PAUSED, "PAUSED");
            stateNames.append(PlaybackState.STATE_PLAYING, "PLAYING");
            stateNames.append(PlaybackState.STATE_FAST_FORWARDING, "FAST_FORWARDING");
            stateNames.append(PlaybackState.STATE_REWINDING, "REWINDING");
            stateNames.append(PlaybackState.STATE_BUFFERING, "BUFFERING");
            stateNames.append(PlaybackState.STATE_ERROR, "ERROR");
            stateNames.append(PlaybackState.STATE_CONNECTING, "CONNECTING");
            stateNames.append(PlaybackState.STATE_SKIPPING_TO_PREVIOUS, "SKIPPING_TO_PREVIOUS");
            stateNames.append(PlaybackState.STATE_SKIPPING_TO_NEXT, "SKIPPING_TO_NEXT");
            stateNames.append(PlaybackState.STATE_SKIPPING_TO_QUEUE_ITEM, "SKIPPING_TO_QUEUE_ITEM");
        }
    }

    /**
     * Sends the command's key as a media button broadcast to the default music player.
     */
    public void sendMediaButton() {
        // With an active controller the key goes straight to its session and the broadcast
        // fallback below is skipped, even when the command has no key code.
        if (controller != null) {
            controller.getFlags();
            // The active session takes the key press itself.
            int sessionKeyCode = keyCodes.get(command.keyCode, Integer.MAX_VALUE);
            // Commands without a key code, such as VOLUME_UP, send nothing on this path and log
            // nothing.
            if (sessionKeyCode != Integer.MAX_VALUE) {
                log.info(command.name() + " (media session)");
                controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, sessionKeyCode));
                controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, sessionKeyCode));
            }
            return;
        }


        // Passed as the KeyEvent repeat count; 0 makes each event a single press.
        int actionModifier = 0;
        String mediaButtonBroadcastLabel = command.name() + " (media broadcast)";

        // Without a controller the key is broadcast to the default player component; null means
        // none was found, and only a warning is logged.
        ComponentName componentName = AdvancedMusicControlModule.getDefaultMusicPlayer(context);


        if (componentName != null) {
            int keyCode = keyCodes.get(command.keyCode, Integer.MAX_VALUE);
            if (keyCode != Integer.MAX_VALUE) {
                log.info(mediaButtonBroadcastLabel);
                // The down and up events get their own uptime stamps and separate intents, so the
                // player receives a complete press.
                KeyEvent keyEvent = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        KeyEvent.ACTION_DOWN,
                        keyCode, actionModifier
                );
                Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
                // An explicit component limits each broadcast to that one player rather than every
                // media button receiver.
                intent.setComponent(componentName);

                KeyEvent upkeyEvent = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        KeyEvent.ACTION_UP,
                        keyCode, actionModifier
                );
                Intent upintent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                upintent.putExtra(Intent.EXTRA_KEY_EVENT, upkeyEvent);
                upintent.setComponent(componentName);


                // One receiver instance serves as the final result receiver for both ordered
                // broadcasts.
                BroadcastReceiver broadcastReceiver = new ConnectionStateReceiver(1);

                // send the intent
                context.sendOrderedBroadcast(intent, null, broadcastReceiver, null, android.app.Activity.RESULT_OK, null, null);
                // Sent after the down event so the player sees a press and then a release.
                context.sendOrderedBroadcast(upintent, null, broadcastReceiver, null, android.app.Activity.RESULT_OK, null, null);
            } else {
                log.error(mediaButtonBroadcastLabel + ": cannot determine key event");
            }
        } else {
            log.warn(mediaButtonBroadcastLabel + ": cannot determine default music player");
        }
    }

    /**
     * Steps the volume by exactly one within 0 and the maximum: at 7 of 15, up sets 8, while at
     * 15, up only logs a warning and returns without setting or notifying. The controller's
     * PlaybackInfo is used when both exist; otherwise the AudioManager music stream is used.
     */
    public void adjustVolume(boolean up) {
        if (controller != null) {
            MediaController.PlaybackInfo playbackInfo = controller.getPlaybackInfo();
            if (playbackInfo != null) {
                int vol = playbackInfo.getCurrentVolume();
                int maxVol = playbackInfo.getMaxVolume();
                int newVol;

                if (up) {
                    if (vol < maxVol) {
                        newVol = vol + 1;
                    } else {
                        log.warn(command.name() + " (MediaController) -> already maxed out at " + maxVol);
                        return;
                    }
                } else {
                    if (vol > 0) {
                        newVol = vol - 1;
                    } else {
                        log.warn(command.name() + " (MediaController) -> already at lowest setting " + vol);
                        return;
                    }
                }
                // Flags 0 apply the change without showing the system volume UI.
                controller.setVolumeTo(newVol, 0);

                // Stores the new volume in MusicManager, notifying its observers and flushing
                // pending type 1.
                MusicManager.getInstance().updateVolumeAndMax(newVol, maxVol);

                log.info(command.name() + " (MediaController) -> from "
                        + vol + " to " + newVol + " (max " + maxVol + ")");
                // Returning here keeps the AudioManager fallback from stepping the volume a second
                // time.
                return;
            }
        }

        // Reached when there is no controller or it reports no PlaybackInfo.
        AudioManager audioManager = (AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int newVol;

            if (up) {
                if (vol < maxVol) {
                    newVol = vol + 1;
                } else {
                    log.warn(command.name() + " (AudioManager) -> already maxed out at " + maxVol);
                    return;
                }
            } else {
                if (vol > 0) {
                    newVol = vol - 1;
                } else {
                    log.warn(command.name() + " (AudioManager) -> already at lowest setting " + vol);
                    return;
                }
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVol, 0);

            MusicManager.getInstance().updateVolumeAndMax(newVol, maxVol);

            log.info(command.name() + " (AudioManager) -> from " + vol + " to " + newVol + " (max " + maxVol + ")");
        } else {
            log.warn(command.name() + " -> 'AudioManager' is null");
        }
    }

    /**
     * Set once in the constructor; true makes launchPlayer only log instead of starting a player.
     */
    public final boolean forbidLaunch;

    public void launchPlayer() {
        if (forbidLaunch == false) {
            log.info("launching media player...");
            module.launchMediaPlayer(context);
        } else {
            log.info("forbid to launch media player...");
        }
    }

    /**
     * Sends the key through AudioManager with no target component, leaving the system to route it
     * to the current media key receiver; a null AudioManager makes it return silently.
     */
    public void sendMediaKey() {
        AudioManager audioManager = (AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int keyCode = keyCodes.get(command.keyCode, Integer.MAX_VALUE);
            if (keyCode != Integer.MAX_VALUE) {
                log.info(command.name() + " (media key event)");
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
                audioManager.dispatchMediaKeyEvent(keyEvent);
                keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
                audioManager.dispatchMediaKeyEvent(keyEvent);
            } else {
                log.error(command.name() + " (media key event): cannot determine key event");
            }
        }
    }

    @Override
    public void run() {
        // The module's static reference and its content may each be null; both cases leave
        // controller null and lead to the fallback paths below.
        AtomicReference<MediaController> activeController = AdvancedMusicControlModule.activeController;
        controller = activeController != null ? activeController.get() : null;
        if (controller != null) {
            packageName = controller.getPackageName();
            if (controller.getPlaybackState() != null) {
                playbackState = controller.getPlaybackState().getState();
                // getState() gives the framework constant, so state 3 logs as 3=PLAYING, and an
                // unlisted state prints an empty name.
                log.info("app [" + packageName + "] current playback state [" + playbackState + "=" + stateNames.get(playbackState, "") + "], running [" + command.name() + "]...");
            } else {
                log.info("app [" + packageName + "] no current playback state running [" + command.name() + "]...");
            }

        } else {
            log.warn("no active controller, running [" + command.name() + "]...");
        }

        switch (command) {
            case TOGGLE_PLAY_PAUSE:
                // Needs both a controller and a known playback state; otherwise the player is
                // launched, unless forbidLaunch is set.
                if (controller != null && playbackState != null) {
                    sendMediaButton();
                } else {
                    launchPlayer();
                }
                break;
            case SKIP_TO_NEXT_ITEM:
            case SKIP_TO_PREVIOUS_ITEM:
                // Without a controller, these go to the broadcast path in sendMediaButton.
                sendMediaButton();
                break;
            case VOLUME_UP:
                adjustVolume(true);
                break;
            case VOLUME_DOWN:
                adjustVolume(false);
                break;
            case PLAY:
                if (controller != null && playbackState != null) {
                    sendMediaButton();
                } else {
                    launchPlayer();
                }
                break;
            case PAUSE:
            case SKIP_FORWARD:
            case SKIP_BACKWARDS:
                sendMediaButton();
                break;
            case STOP:
                sendMediaButton();
                break;
            case REFRESH:
                // Pushes the controller's state through MusicManager in this order: status 2,
                // metadata 3, volume 1 when PlaybackInfo is present, queue 5, playback state 4 and
                // queue title 6; each setter runs sendPending for its own code.
                if (controller != null) {
                    MusicManager manager = MusicManager.getInstance();

                    controller.getExtras();

                    manager.notifyStatusChanged();

                    // Refresh the metadata information
                    manager.setMetadata(controller.getMetadata());

                    // Refresh the volume info.
                    manager.setPlaybackInfo(controller.getPlaybackInfo());

                    // Update the queue
                    manager.setQueue(controller.getQueue());

                    // Check the playback state
                    manager.setPlaybackState(controller.getPlaybackState());

                    // Check the queue title
                    controller.getQueueTitle();
                    manager.notifyQueueTitleChanged();

                    // Runs after all the setters, so each request id is checked once more across
                    // every type.
                    manager.sendAllPending();
                } else {
                    log.warn("refresh -> no active controller");
                }
                break;
            default:
                // Commands without handling here, such as TEST_SET_ACTIVE_CONTROLLER.
                log.error("fix me developer, I'm not handling command [" + command.name() + "]");
                break;
        }
    }
}

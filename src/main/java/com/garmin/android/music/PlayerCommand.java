/*
 * Lists the player commands with fixed integer codes and builds a code-to-command lookup once,
 * when the enum class loads.
 */
package com.garmin.android.music;

import android.util.SparseArray;

public enum PlayerCommand {
    TOGGLE_PLAY_PAUSE(0),
    SKIP_TO_NEXT_ITEM(1),
    SKIP_TO_PREVIOUS_ITEM(2),
    VOLUME_UP(3),
    VOLUME_DOWN(4),
    PLAY(5),
    PAUSE(6),
    SKIP_FORWARD(7),
    SKIP_BACKWARDS(8),
    STOP(9),
    REFRESH(10),
    TEST_SET_ACTIVE_CONTROLLER(11)
    ;

    /**
     * Filled by the static block; for example, byCode.get(5) gives PLAY and an unknown code gives
     * null.
     */
    public static final SparseArray<PlayerCommand> byCode = new SparseArray<>(PlayerCommand.values().length);

    static {
        for (PlayerCommand command : values()) {
            PlayerCommand.byCode.put(command.keyCode, command);
        }
    }

    public final int keyCode;

    PlayerCommand(int keyCode) {
        this.keyCode = keyCode;
    }
}

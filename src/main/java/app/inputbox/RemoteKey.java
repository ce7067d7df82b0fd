/*
 * Lists the keys the remote can send, each with a one-byte code in keyCode; KeyLongClickListener,
 * for example, sends HOLD through the store.
 */
package app.inputbox;

import app.core3.AppServices;

public enum RemoteKey {

    HOME((byte) 3),
    BACK((byte) 4),

    /**
     * Digits run consecutively, so a digit's code is 7 plus the digit, for example FIVE is 12.
     */
    ZERO((byte) 7),     ONE((byte) 8),    TWO((byte) 9),   THREE((byte) 10),
    FOUR((byte) 11),     FIVE((byte) 12),    SIX((byte) 13),   SEVEN((byte) 14),
    EIGHT((byte) 15),     NINE((byte) 16),

    DPAD_UP((byte) 19),      DPAD_DOWN((byte) 20),    DPAD_LEFT((byte) 21),    DPAD_RIGHT((byte) 22),

    VOLUME_UP((byte) 24),   VOLUME_DOWN((byte) 25),
    CLEAR((byte) 28),

    HOLD((byte) 58),
    ENTER((byte) 66),         MENU((byte) 82),

    MEDIA_PAUSE((byte) 85),   MEDIA_NEXT((byte) 87),    MEDIA_PREVIOUS((byte) 88),    MEDIA_REWIND((byte) 89),
    MEDIA_FAST_FORWARD((byte) 90),   MEDIA_SOURCE((byte) 91),

    CTRL_LEFT((byte) 113),
    SCROLL_LOCK((byte) 116),
    BREAK((byte) 121),
    MEDIA_PLAY((byte) 126),

    /**
     * Codes above 127 wrap when cast to byte, for example NAVI's 132 is stored as -124, so reading
     * it back as 132 needs a mask of 0xFF.
     */
    MEDIA((byte) 131),          NAVI((byte) 132),     PHONE((byte) 133),        APPS((byte) 134),     SETTINGS((byte) 135),    F6((byte) 136),
    MODE_UP((byte) 141),    MODE_DOWN((byte) 142),
    NUM_LOCK((byte) 143),

    VOLUME_MUTE((byte) 164),

    ZOOM_IN((byte) 168),   ZOOM_OUT((byte) 169),   CONNECTION((byte) 170);

    /**
     * Enum static fields initialise after all constants exist, so this is created once every key
     * is ready.
     */
    public static final AppServices byCode = new AppServices(18);
    public final byte keyCode;

    private RemoteKey(byte keyCode) {
        this.keyCode = keyCode;
    }

}

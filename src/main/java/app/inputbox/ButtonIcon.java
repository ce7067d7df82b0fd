/*
 * Pairs each remote button with two resource ids, iconRes for its normal state and pressedIconRes
 * for its pressed state.
 */
package app.inputbox;

public enum ButtonIcon {

    BACK(2131231106, 2131231105),
    PLAY_PAUSE(2131231104, 2131231103),
    NEXT(2131231098, 2131231097),
    MUTE(2131231091, 2131231090),
    VOLUME_UP(2131231161, 2131231160),
    VOLUME_DOWN(2131231159, 2131231158);

    public final int iconRes;
    public final int pressedIconRes;

    private ButtonIcon(int iconRes, int pressedIconRes) {
        this.iconRes = iconRes;
        this.pressedIconRes = pressedIconRes;
    }

}

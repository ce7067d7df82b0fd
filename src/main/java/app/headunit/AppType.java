/*
 * Fixed set of head-unit apps. Each one pairs a MenuDestination with a normal icon, a pressed
 * icon, a title and a subtitle resource. AppListAdapter binds titleRes and iconRes, and
 * TouchHighlightListener switches between iconRes and iconSelectedRes while a cell is pressed.
 */
package app.headunit;

import app.menu.MenuDestination;

public enum AppType {
    SMART_MESSAGE(MenuDestination.SMARTMESSAGE, 2131231080, 2131231078, 2131755341, 2131755155),
    MIRACAST(MenuDestination.MIRACAST, 2131231071, 2131231069, 2131755326, 2131755151),
    MAPS(MenuDestination.MAPS, 2131231068, 2131231067, 2131755325, 2131755150),
    REMOTE_CONTROL(MenuDestination.REMOTECONTROL, 2131231074, 2131231072, 2131755335, 2131755152);
    
    public final int iconRes;
    public final int iconSelectedRes;
    public final MenuDestination screen;
    /**
     * The same numbers as these subtitle values are passed as keys to AppSettings.readBooleanPref
     * in StatusFragment.refreshState.
     */
    public final int subtitleRes;
    public final int titleRes;

    private AppType(MenuDestination menuDestination, int iconRes2, int iconSelectedRes2, int titleRes2, int subtitleRes2) {
        this.screen = menuDestination;
        this.iconRes = iconRes2;
        this.iconSelectedRes = iconSelectedRes2;
        this.titleRes = titleRes2;
        this.subtitleRes = subtitleRes2;
    }
}

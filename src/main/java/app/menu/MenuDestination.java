/*
 * Lists the menu screens, each paired with a MenuEntry built from a label resource id, an icon
 * value and a flags value.
 */
package app.menu;

public enum MenuDestination {
    /**
     * HOME and MORE pass flags 12, whose 4 bit gives visibility 8; every other entry passes 8,
     * which gives 0. Several pairs share a label id, such as LEGAL and LEGALCONTENT, so the label
     * alone does not tell them apart.
     */
    HOME(new MenuEntry(2131755042, 8, 12)),
    MORE(new MenuEntry(2131755327, 8, 12)),
    ABOUT(new MenuEntry(2131755306, 2131231086, 8)),
    SETTINGS(new MenuEntry(2131755340, 2131231088, 8)),
    LEGAL(new MenuEntry(2131755167, 2131231087, 8)),
    LEGALCONTENT(new MenuEntry(2131755167, 8, 8)),
    TUTORIAL(new MenuEntry(2131755345, 2131231089, 8)),
    FUNCTIONUNAVAILABLE(new MenuEntry(2131755320, 8, 8)),
    SMARTMESSAGE(new MenuEntry(2131755341, 8, 8)),
    SMARTMESSAGETYPE(new MenuEntry(2131755341, 8, 8)),
    MIRACAST(new MenuEntry(2131755326, 8, 8)),
    REMOTECONTROL(new MenuEntry(2131755335, 8, 8)),
    REMOTECONTROLKEYBOARD(new MenuEntry(2131755335, 8, 8)),
    MAPS(new MenuEntry(2131755325, 8, 8));

    public final MenuEntry data;

    private MenuDestination(MenuEntry menuData) {
        this.data = menuData;
    }
}

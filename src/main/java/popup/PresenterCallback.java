/*
 * Lets a presenter report a menu closing or a submenu opening to its owner.
 */
package popup;

public interface PresenterCallback {

    void onCloseMenu(ListenerController menu, boolean closeAll);

    boolean onOpenSubMenu(SubMenuBuilder subMenu);

}

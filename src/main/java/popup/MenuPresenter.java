/*
 * Contract for objects that build views for a menu and are told when it opens a submenu, closes,
 * or expands or collapses an item's action view.
 */
package popup;

import android.content.Context;

public interface MenuPresenter {
    void initForMenu(Context context, ListenerController menu);

    void updateMenuView();

    void setCallback(PresenterCallback callback);

    boolean onSubMenuSelected(SubMenuBuilder subMenu);

    void onCloseMenu(ListenerController menu, boolean closeAll);

    boolean flagActionItems();

    boolean expandItemActionView(MenuItemImpl item);

    boolean collapseItemActionView(MenuItemImpl item);

}

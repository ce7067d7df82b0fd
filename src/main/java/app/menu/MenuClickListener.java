/*
 * Maps a type code fixed at construction to one action per click. Codes 1 to 13 each send one
 * RemoteKey through the store from AppServices.getStore(), and 0 does nothing. Any other code
 * posts a HuStatusChangedEvent for SMARTMESSAGETYPE on the default EventBus.
 */
package app.menu;

import org.greenrobot.eventbus.EventBus;

import android.view.View;

import app.core3.AppServices;
import events.HuStatusChangedEvent;
import app.inputbox.RemoteKey;

public final class MenuClickListener implements View.OnClickListener {
    public final int type;

    public MenuClickListener(int type) {
        this.type = type;
    }

    private void handleClick(View view) {
    }

    @Override
    public final void onClick(View view) {
        // For example, type 8 sends DPAD_UP, while 14 or -1 falls through to default and posts the
        // event.
        switch (type) {
            case 0:
                // Type 0 leaves the switch with nothing after it, so the click has no effect.
                break;
            case 1:
                AppServices.getStore().sendKey(RemoteKey.MEDIA);
                return;
            case 2:
                AppServices.getStore().sendKey(RemoteKey.NAVI);
                return;
            case 3:
                AppServices.getStore().sendKey(RemoteKey.PHONE);
                return;
            case 4:
                AppServices.getStore().sendKey(RemoteKey.APPS);
                return;
            case 5:
                AppServices.getStore().sendKey(RemoteKey.SETTINGS);
                return;
            case 6:
                AppServices.getStore().sendKey(RemoteKey.HOME);
                return;
            case 7:
                AppServices.getStore().sendKey(RemoteKey.BACK);
                return;
            case 8:
                AppServices.getStore().sendKey(RemoteKey.DPAD_UP);
                return;
            case 9:
                AppServices.getStore().sendKey(RemoteKey.DPAD_DOWN);
                return;
            case 10:
                AppServices.getStore().sendKey(RemoteKey.DPAD_LEFT);
                return;
            case 11:
                AppServices.getStore().sendKey(RemoteKey.DPAD_RIGHT);
                return;
            case 12:
                AppServices.getStore().sendKey(RemoteKey.ENTER);
                return;
            case 13:
                AppServices.getStore().sendKey(RemoteKey.MEDIA_SOURCE);
                return;
            default:
                EventBus.getDefault().post(new HuStatusChangedEvent(MenuDestination.SMARTMESSAGETYPE));
        }
    }
}

/*
 * Defines navigation sections, each pairing an icon resource and a label resource with the list of
 * menu destinations belonging to it, plus a mutable selected flag. Destinations overlap between
 * sections: MAPS sits in Home, Maps, LastMile and ShareLocation, and SMARTMESSAGE in both Home and
 * SmartMessage, so a destination does not identify a single section.
 */
package app.ui;

import app.crash.model.SmartNotifsUtil;
import app.menu.MenuDestination;

import com.garmin.android.apps.ltlink.R;

import java.util.ArrayList;

public enum NavigationSection {
    /**
     * Home lists the destinations of SmartMessage, Miracast, RemoteControl and Maps as well as its
     * own HOME and FUNCTIONUNAVAILABLE.
     */
    Home(R.drawable.ic_navigation_homefilled, R.string.section_label_home,
            SmartNotifsUtil.listOf(
                    MenuDestination.HOME,
                    MenuDestination.FUNCTIONUNAVAILABLE,
                    MenuDestination.SMARTMESSAGE,
                    MenuDestination.SMARTMESSAGETYPE,
                    MenuDestination.MIRACAST,
                    MenuDestination.REMOTECONTROL,
                    MenuDestination.REMOTECONTROLKEYBOARD,
                    MenuDestination.MAPS)),
    More(2131231142, R.string.section_label_more,
            SmartNotifsUtil.listOf(
                    MenuDestination.MORE,
                    MenuDestination.ABOUT,
                    MenuDestination.SETTINGS,
                    MenuDestination.LEGAL,
                    MenuDestination.LEGALCONTENT)
    ),
    SmartMessage(2131231154, R.string.section_label_smartmessage,
            SmartNotifsUtil.listOf(
                    MenuDestination.SMARTMESSAGE,
                    MenuDestination.SMARTMESSAGETYPE)
    ),
    Miracast(R.drawable.ic_navigation_miracast, R.string.section_label_miracast,
            SmartNotifsUtil.listOf(
                    MenuDestination.MIRACAST)
    ),
    RemoteControl(R.drawable.ic_navigation_remotecontrol, R.string.section_label_remotecontrol,
            SmartNotifsUtil.listOf(
                    MenuDestination.REMOTECONTROL,
                    MenuDestination.REMOTECONTROLKEYBOARD)
    ),
    Maps(R.drawable.ic_navigation_maps, R.string.section_label_maps,
            SmartNotifsUtil.listOf(
                    MenuDestination.MAPS)
    ),
    /**
     * LastMile and ShareLocation share Maps' label and destination list; only the icon differs.
     */
    LastMile(2131231130, R.string.section_label_maps,
            SmartNotifsUtil.listOf(
                    MenuDestination.MAPS)
    ),
    ShareLocation(R.drawable.ic_navigation_sharelocation, R.string.section_label_maps,
            SmartNotifsUtil.listOf(
                    MenuDestination.MAPS)
    ),
    ;
    /**
     * State on an enum constant is shared by every user of that constant in the process; it starts
     * false and nothing here changes it.
     */
    public boolean selected;
    /**
     * Raw ArrayList of MenuDestination values built by SmartNotifsUtil.listOf; the reference is
     * final, its elements are not guarded here.
     */
    public final ArrayList categories;
    public final int iconRes;
    public final int labelRes;

    NavigationSection(int i, int i2, ArrayList arrayList) {
        this.iconRes = i;
        this.labelRes = i2;
        this.categories = arrayList;
        this.selected = false;
    }
}

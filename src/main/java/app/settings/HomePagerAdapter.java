/*
 * Supplies the pages of a ViewPager2 as fragments. There is one page for each MenuDestination
 * value, and each position maps to a fixed fragment type. Positions without a mapping, including 6
 * and any above 13, fall back to a fresh ItemListFragment, the same fragment that position 0
 * shows.
 */
package app.settings;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.about.AppState;
import app.headunit.ItemListFragment;
import app.headunit.StatusFragment;
import app.inputbox.InputBoxFragment;
import app.inputbox.RemoteControlFragment;
import app.landing.MapFragment;
import app.landing.PendingAction;
import app.legal.LegalFragment;
import app.menu.MenuDestination;
import app.wifidisplay.WifiDisplayFragment;
import fragment.ContentFragment;
import notification.filter.NotificationFilterFragment;

import com.garmin.android.apps.ltlink.BaseActivity;

public final class HomePagerAdapter extends FragmentStateAdapter {
    @Override
    public final int getItemCount() {
        return MenuDestination.values().length;
    }

    @Override
    public final Fragment createFragment(int position) {
        MenuDestination destination = MenuDestination.HOME;
        if (position == 0) {
            // Each call builds a new fragment, because FragmentStateAdapter creates and restores
            // pages itself.
            return new ItemListFragment();
        }
        if (position == 1) {
            return new AppState(1);
        }
        if (position == 2) {
            return new AppState(0);
        }
        if (position == 3) {
            return new ContentFragment(0);
        }
        if (position == 4) {
            return new LegalFragment();
        }
        if (position == 5) {
            return new AppState(2);
        }
        if (position == 7) {
            return new StatusFragment();
        }
        if (position == 8) {
            return new ContentFragment(1);
        }
        if (position == 9) {
            return new NotificationFilterFragment();
        }
        if (position == 10) {
            return new WifiDisplayFragment();
        }
        if (position == 11) {
            return new RemoteControlFragment();
        }
        if (position == 12) {
            return new InputBoxFragment();
        }
        if (position == 13) {
            // The map page has no panel selected and is published through the static
            // MapFragment.instance, which each new map page replaces.
            MapFragment mapFragment = new MapFragment();
            mapFragment.setSelectedPanel(PendingAction.None);
            MapFragment.instance = mapFragment;
            return mapFragment;
        }
        return new ItemListFragment();
    }

    public HomePagerAdapter(BaseActivity activity) {
        super(activity);
    }
}

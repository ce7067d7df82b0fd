/*
 * Shows the head unit link status and decides which screen to move to. The public static
 * currentStage and currentScreen are not written in this class. refreshState reads them on resume
 * and on each ConnectionEvent, enabled FlagEvent or ToggleEvent, or Connected HuStatusEvent, all
 * delivered on the main thread. At stage Solved it posts a HuStatusChangedEvent naming either
 * currentScreen or HOME. Every other stage updates the icon, text and button bound in
 * onCreateView. The fragment listens on the bus only between onResume and onPause.
 */
package app.headunit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import events.ConnectionEvent;
import events.FlagEvent;
import app.events.HuConnectionState;
import events.HuStatusChangedEvent;
import app.events.HuStatusEvent;
import events.ToggleEvent;

import app.core.AppHelpers;
import app.core.Logger2;
import app.core.PermissionChecker;
import app.config.AppSettings;
import app.menu.MenuDestination;
import app.settings.ViewClickListener;

import androidx.core.content.ContextCompat;
import bindings.ApplicationDao;

import androidx.fragment.app.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.ThreadMode;

public final class StatusFragment extends Fragment {
    /**
     * Static, so every instance and any other class share one value. It starts at Solved, so the
     * first refreshState posts an event instead of touching views.
     */
    public static LinkStatus currentStage = LinkStatus.Solved;
    /**
     * Its ordinal chooses both the permission check and the preference key in refreshState.
     */
    public static MenuDestination currentScreen = MenuDestination.HOME;
    /**
     * Set only by onCreateView. The Ble, Wifi and Network branches of refreshState dereference it.
     */
    public ApplicationDao binding;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing before registering makes the view match the static state even after events
        // missed while paused. Events posted between these two calls are not delivered.
        refreshState();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. EventBus rejects registering a subscriber that
        // is already registered, so the next resume depends on this call.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // binding is set in onCreateView. This only works after it has returned successfully.
        ApplicationDao views = this.binding;
        ((Button) views.button).setOnClickListener(new ViewClickListener(1, this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMessage(ConnectionEvent connectionEvent) {
        // Unlike the flag, toggle and status handlers, a ConnectionEvent refreshes
        // unconditionally.
        Logger2.debug("c", "NetworkStatusEvent: " + connectionEvent.status.name());
        refreshState();
    }

    public final void refreshState() {
        // cases are MenuDestination ordinals
        switch (currentScreen.ordinal()) {
            case 8:
            case 9:
                PermissionChecker.check(true, false);
                break;
            case 10:
                PermissionChecker.check(true, true);
                break;
            case 11:
            case 12:
                PermissionChecker.check(true, false);
                break;
            case 13:
                PermissionChecker.check(false, false);
                break;
            default:
                break;
        }
        switch (currentStage) {
            case Solved: {
                MenuDestination screen = currentScreen;
                boolean bool = true;
                // For example, at ordinal 10 the key read is 2131755151, and if that preference is
                // false HOME is posted instead of currentScreen. Ordinal 12 has no case here, so
                // bool stays true and currentScreen is posted unchanged.
                switch (screen.ordinal()) {
                    case 8:
                    case 9:
                        bool = AppSettings.readBooleanPref(2131755155, null);
                        break;
                    case 10:
                        bool = AppSettings.readBooleanPref(2131755151, null);
                        break;
                    case 11:
                        bool = AppSettings.readBooleanPref(2131755152, null);
                        break;
                    case 13:
                        bool = AppSettings.readBooleanPref(2131755150, null);
                        break;
                    default:
                        break;
                }
                // This path never touches binding, so it works even before onCreateView has run.
                if (bool) {
                    EventBus.getDefault().post(new HuStatusChangedEvent(currentScreen));
                    return;
                } else {
                    EventBus.getDefault().post(new HuStatusChangedEvent(MenuDestination.HOME));
                    return;
                }
            }
            case Ble: {
                ApplicationDao iconViews = this.binding;
                ((ImageView) iconViews.image).setImageDrawable(ContextCompat.getDrawable(AppHelpers.getApplicationContext2(), 2131231166));
                ApplicationDao textViews = this.binding;
                ((TextView) textViews.text).setText(getString(2131755247));
                ApplicationDao buttonViews = this.binding;
                ((Button) buttonViews.button).setVisibility(0);
                return;
            }
            case Wifi: {
                ApplicationDao iconViews = this.binding;
                ((ImageView) iconViews.image).setImageDrawable(ContextCompat.getDrawable(AppHelpers.getApplicationContext2(), 2131231166));
                ApplicationDao textViews = this.binding;
                ((TextView) textViews.text).setText(getString(2131755249));
                ApplicationDao buttonViews = this.binding;
                ((Button) buttonViews.button).setVisibility(4);
                return;
            }
            case Network: {
                ApplicationDao iconViews = this.binding;
                ((ImageView) iconViews.image).setImageDrawable(ContextCompat.getDrawable(AppHelpers.getApplicationContext2(), 2131231167));
                ApplicationDao textViews = this.binding;
                ((TextView) textViews.text).setText(getString(2131755248));
                ApplicationDao buttonViews = this.binding;
                ((Button) buttonViews.button).setVisibility(4);
                return;
            }
            default:
                return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMessage(FlagEvent flagEvent) {
        // A disabled flag is only logged.
        Logger2.debug("c", "onEventMessage: " + flagEvent.enabled);
        if (flagEvent.enabled) {
            refreshState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMessage(HuStatusEvent huStatusEvent) {
        HuConnectionState huConnectionState = huStatusEvent.state;
        Logger2.debug("c", "HuStatusEvent: " + huConnectionState.name());
        // Any state other than Connected is only logged.
        if (huConnectionState == HuConnectionState.Connected) {
            refreshState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMessage(ToggleEvent toggleEvent) {
        Logger2.debug("c", "onEventMessage: " + toggleEvent.enabled);
        if (toggleEvent.enabled) {
            refreshState();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(2131492921, viewGroup, false);
        // i always holds the ID being checked, so the exception names the first missing view. If
        // the button exists but the image does not, i is the image's ID when the throw is reached.
        int i = 2131296357;
        Button button = (Button) Logger2.findView(inflate, 2131296357);
        if (button != null) {
            i = 2131296513;
            ImageView imageView = (ImageView) Logger2.findView(inflate, 2131296513);
            if (imageView != null) {
                i = 2131296757;
                TextView textView = (TextView) Logger2.findView(inflate, 2131296757);
                if (textView != null) {
                    // This second text view must exist but is not kept in the binding. The root is
                    // then cast to LinearLayout, so the layout's root must be one.
                    TextView textView2 = (TextView) Logger2.findView(inflate, 2131296758);
                    if (textView2 != null) {
                        LinearLayout linearLayout = (LinearLayout) inflate;
                        ApplicationDao statusViews = new ApplicationDao(linearLayout, button, imageView, textView);
                        this.binding = statusViews;
                        return linearLayout;
                    }
                    i = 2131296758;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }
}

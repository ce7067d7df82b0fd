/*
 * Shows a Wi-Fi display connection screen in one of four view states: prompt, connecting, idle and
 * all hidden. onCreateView builds binding and onViewCreated wires the button to onClick, which
 * opens a confirm dialog whose two buttons run WifiDisplayDialogListener. onResume picks the state
 * from static flags shared with WifiP2pReceiver and SmartNotifsUtil. Before that, when requested,
 * it launches a system screen mirroring settings activity chosen by manufacturer. onResume
 * registers the fragment as WifiP2pReceiver.connectionListener, and onPause unregisters it, hides
 * every view and dismisses the dialog.
 */
package app.wifidisplay;

import app.dialog.ConfirmDialogBuilder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog2.AlertParams;
import androidx.appcompat.app.AlertDialog;

import app.core.AppHelpers;
import app.core.Logger2;

import databinding.WifiDisplayBinding;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import app.core3.AppServices;

import app.crash.model.SmartNotifsUtil;

import app.wifi.WifiP2pReceiver;

/**
 * Its views come only from binding, which onCreateView fills. So onResume, onPause, showPrompt(),
 * showConnecting() and the kind 0 dialog listener throw UninitializedPropertyAccessException("binding") if it has
 * not succeeded first. dialog holds at most one confirm dialog.
 */
public final class WifiDisplayFragment extends Fragment implements View.OnClickListener {
    /**
     * Set by onClick and cleared by onClick, onPause and the kind 1 listener. Each of them
     * dismisses the old dialog before dropping or replacing it.
     */
    public AlertDialog dialog;
    /**
     * Filled once by onCreateView with the views it found; every state method reads its views from
     * here.
     */
    public WifiDisplayBinding binding;

    @Override
    public final void onResume() {
        super.onResume();
        // A live P2P connection goes straight to the prompt state and skips both the settings
        // launch and the connecting or idle choice below.
        if (WifiP2pReceiver.mWifiP2pConnected) {
            showPrompt();
        } else {
            // This flag gates the settings launch. Every onResume clears it at its end, so the
            // launch runs again only after other code sets it true.
            if (SmartNotifsUtil.sIsInitialized) {
                // Cleared before the launch attempts and read again at the check below. The
                // connecting state shows only if the flag is true again by then.
                SmartNotifsUtil.sHasPendingRequest = false;
                AppServices.getStore().setOpenState(true);
                Context context = getContext();
                Context appContext = AppHelpers.getApplicationContext2();
                // When getContext() is null, the application context is used, so the context handed to
                // startSettingsActivity is never null.
                if (context == null) {
                    context = appContext;
                }
                // Try the manufacturer's own screen mirroring screens first, then the stock Wi-Fi display settings.
                String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.getDefault());
                boolean launched;
                // Each case chains attempts with ||, which short-circuits: a later intent is tried
                // only when every earlier startSettingsActivity call returned false. The second
                // argument changes with each attempt, with a suffix added to the manufacturer.
                switch (manufacturer) {
                    case "huawei":
                        launched = SmartNotifsUtil.startSettingsActivity(context, manufacturer,
                                new Intent().setClassName("com.huawei.android.mirrorshare",
                                        "com.huawei.android.airsharing.player.DeviceListActivity"));
                        break;
                    case "xiaomi":
                        launched = SmartNotifsUtil.startSettingsActivity(context, manufacturer,
                                new Intent().setClassName("com.android.settings", "com.android.settings.SubSettings")
                                        .putExtra(":android:no_headers", true)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .putExtra(":android:show_fragment", "com.android.settings.wfd.MiuiWifiDisplaySettings"));
                        break;
                    case "htc":
                        launched = SmartNotifsUtil.startSettingsActivity(context, manufacturer,
                                new Intent("com.htc.wifidisplay.CONFIGURE_MODE_NORMAL"));
                        break;
                    case "lge":
                        launched = SmartNotifsUtil.startSettingsActivity(context, manufacturer,
                                new Intent().setClassName("com.lge.wifisettings",
                                        "com.lge.wifisettings.activity.WifiDisplaySettingsActivity"))
                                || SmartNotifsUtil.startSettingsActivity(context, manufacturer.concat(", v30s"),
                                new Intent().setClassName("com.lge.smartsharepush",
                                        "com.lge.screensharing.ScreenSharingActivity"));
                        break;
                    case "asus":
                        launched = SmartNotifsUtil.startSettingsActivity(context, manufacturer,
                                new Intent().setClassName("com.android.settings",
                                        "com.android.settings.Settings$WifiDisplaySettingsActivity"))
                                || SmartNotifsUtil.startSettingsActivity(context, manufacturer.concat(". PlayTo"),
                                new Intent().setClassName("com.asus.playto",
                                        "com.asus.playto.preferencedialog.PlayToDialog"))
                                || SmartNotifsUtil.startSettingsActivity(context, manufacturer.concat(". SubSettings"),
                                new Intent().setClassName("com.android.settings",
                                        "com.android.settings.SubSettings$WifiDisplaySettingsActivity"));
                        break;
                    case "oppo":
                        launched = SmartNotifsUtil.startSettingsActivity(context, manufacturer,
                                new Intent("android.settings.WIFI_DISPLAY_SETTINGS"))
                                || SmartNotifsUtil.startSettingsActivity(context, manufacturer.concat(", colorOS"),
                                new Intent().setClassName("com.coloros.wirelesssettings",
                                        "com.coloros.wirelesssettings.OppoWirelessSettingsActivity"));
                        break;
                    case "sony":
                        launched = SmartNotifsUtil.startSettingsActivity(context, manufacturer,
                                new Intent().setClassName("com.sonymobile.tvout.wifidisplay",
                                        "com.sonymobile.tvout.wifidisplay.WfdStarterActivity"));
                        break;
                    case "samsung":
                        launched = SmartNotifsUtil.startSettingsActivity(context, manufacturer,
                                new Intent("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG"))
                                || SmartNotifsUtil.startSettingsActivity(context, manufacturer.concat(", Android 8"),
                                new Intent().setClassName("com.samsung.android.smartmirroring",
                                        "com.samsung.android.smartmirroring.CastingDialog"));
                        break;
                    default:
                        // A manufacturer with no case skips straight to the generic attempts
                        // below.
                        launched = false;
                        break;
                }
                // When nothing above launched, the WIFI_DISPLAY_SETTINGS action is tried first.
                // The explicit settings class is tried only if that action also fails, and its
                // result is ignored. For an unlisted manufacturer this makes at most two attempts.
                if (!launched && !SmartNotifsUtil.startSettingsActivity(context,
                        manufacturer.concat(", default wifi display settings"),
                        new Intent("android.settings.WIFI_DISPLAY_SETTINGS"))) {
                    SmartNotifsUtil.startSettingsActivity(context, manufacturer.concat(", default display settings"),
                            new Intent().setClassName("com.android.settings",
                                    "com.android.settings.Settings$WifiDisplaySettingsActivity"));
                }
            }
            // This runs on every onResume without a P2P connection, whether or not the settings
            // launch ran.
            if (SmartNotifsUtil.sHasPendingRequest) {
                showConnecting();
            } else {
                // Idle state: the connect layout is shown, progress and detail are GONE, and the
                // button is INVISIBLE (4), so it still takes its space.
                WifiDisplayBinding wifiDisplayBinding = this.binding;
                if (wifiDisplayBinding != null) {
                    ((LinearLayout) wifiDisplayBinding.connectLayout).setVisibility(0);
                    WifiDisplayBinding wifiDisplayBinding2 = this.binding;
                    if (wifiDisplayBinding2 != null) {
                        ((LinearLayout) wifiDisplayBinding2.progressLayout).setVisibility(8);
                        WifiDisplayBinding wifiDisplayBinding3 = this.binding;
                        if (wifiDisplayBinding3 != null) {
                            ((Button) wifiDisplayBinding3.connectButton).setVisibility(4);
                            WifiDisplayBinding wifiDisplayBinding4 = this.binding;
                            if (wifiDisplayBinding4 != null) {
                                ((TextView) wifiDisplayBinding4.detailText).setVisibility(8);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            }
        }
        // Cleared on both the connected and unconnected paths, so one request leads to at most one
        // launch.
        SmartNotifsUtil.sIsInitialized = false;
        // onPause resets this to null, so the reference is held only from this call until the next
        // onPause.
        WifiP2pReceiver.connectionListener = this;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Unregisters the listener set at the end of onResume, so the receiver does not keep a
        // paused fragment.
        WifiP2pReceiver.connectionListener = null;
        WifiDisplayBinding wifiDisplayBinding = this.binding;
        // All four views go GONE, which leaves nothing shown while paused; onResume rebuilds the
        // right state.
        if (wifiDisplayBinding != null) {
            ((LinearLayout) wifiDisplayBinding.connectLayout).setVisibility(8);
            WifiDisplayBinding wifiDisplayBinding2 = this.binding;
            if (wifiDisplayBinding2 != null) {
                ((LinearLayout) wifiDisplayBinding2.progressLayout).setVisibility(8);
                WifiDisplayBinding wifiDisplayBinding3 = this.binding;
                if (wifiDisplayBinding3 != null) {
                    ((Button) wifiDisplayBinding3.connectButton).setVisibility(8);
                    WifiDisplayBinding wifiDisplayBinding4 = this.binding;
                    if (wifiDisplayBinding4 != null) {
                        ((TextView) wifiDisplayBinding4.detailText).setVisibility(8);
                        Dialog popupDialog = this.dialog;
                        if (popupDialog != null) {
                            popupDialog.dismiss();
                        }
                        // Dropping the dismissed dialog means the next onClick builds a new one
                        // instead of finding a stale reference.
                        this.dialog = null;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /**
     * Prompt state, used by onResume when WifiP2pReceiver reports a connection. It differs from
     * showConnecting only in showing the button, hiding the detail text and using another message.
     */
    public final void showPrompt() {
        WifiDisplayBinding wifiDisplayBinding = this.binding;
        if (wifiDisplayBinding != null) {
            ((LinearLayout) wifiDisplayBinding.connectLayout).setVisibility(8);
            WifiDisplayBinding wifiDisplayBinding2 = this.binding;
            if (wifiDisplayBinding2 != null) {
                ((LinearLayout) wifiDisplayBinding2.progressLayout).setVisibility(0);
                WifiDisplayBinding wifiDisplayBinding3 = this.binding;
                if (wifiDisplayBinding3 != null) {
                    ((Button) wifiDisplayBinding3.connectButton).setVisibility(0);
                    WifiDisplayBinding wifiDisplayBinding4 = this.binding;
                    if (wifiDisplayBinding4 != null) {
                        ((TextView) wifiDisplayBinding4.detailText).setVisibility(8);
                        WifiDisplayBinding wifiDisplayBinding5 = this.binding;
                        if (wifiDisplayBinding5 != null) {
                            ((TextView) wifiDisplayBinding5.messageText).setText(getString(2131755194));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /**
     * Connecting state, chosen by onResume when SmartNotifsUtil.sHasPendingRequest is true. The
     * progress layout and detail text are shown, and the button is GONE.
     */
    public final void showConnecting() {
        WifiDisplayBinding wifiDisplayBinding = this.binding;
        if (wifiDisplayBinding != null) {
            ((LinearLayout) wifiDisplayBinding.connectLayout).setVisibility(8);
            WifiDisplayBinding wifiDisplayBinding2 = this.binding;
            if (wifiDisplayBinding2 != null) {
                ((LinearLayout) wifiDisplayBinding2.progressLayout).setVisibility(0);
                WifiDisplayBinding wifiDisplayBinding3 = this.binding;
                if (wifiDisplayBinding3 != null) {
                    ((Button) wifiDisplayBinding3.connectButton).setVisibility(8);
                    WifiDisplayBinding wifiDisplayBinding4 = this.binding;
                    if (wifiDisplayBinding4 != null) {
                        ((TextView) wifiDisplayBinding4.detailText).setVisibility(0);
                        WifiDisplayBinding wifiDisplayBinding5 = this.binding;
                        if (wifiDisplayBinding5 != null) {
                            ((TextView) wifiDisplayBinding5.messageText).setText(getString(2131755197));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /**
     * Only this ID gets a click listener. It is the ID onCreateView requires to be a Button, and it is the
     * only ID onClick reacts to.
     */
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        view.findViewById(2131296367).setOnClickListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        View inflate = layoutInflater.inflate(2131492927, viewGroup, false);
        // i holds the ID being checked, so the exception names the first child missing. For
        // example, if only the second LinearLayout is absent, i is 2131296538 when the throw runs.
        int i = 2131296367;
        Button button = (Button) Logger2.findChildViewById(inflate, 2131296367);
        if (button != null) {
            i = 2131296537;
            LinearLayout linearLayout = (LinearLayout) Logger2.findChildViewById(inflate, 2131296537);
            if (linearLayout != null) {
                i = 2131296538;
                LinearLayout linearLayout2 = (LinearLayout) Logger2.findChildViewById(inflate, 2131296538);
                if (linearLayout2 != null) {
                    // The layout root is cast to LinearLayout and passed to the binding as its
                    // root view.
                    LinearLayout root = (LinearLayout) inflate;
                    i = 2131296696;
                    // The three Space views and the first two TextViews are checked only for
                    // presence; the binding does not store them.
                    if (((Space) Logger2.findChildViewById(inflate, 2131296696)) != null) {
                        i = 2131296697;
                        if (((Space) Logger2.findChildViewById(inflate, 2131296697)) != null) {
                            i = 2131296698;
                            if (((Space) Logger2.findChildViewById(inflate, 2131296698)) != null) {
                                i = 2131296777;
                                if (((TextView) Logger2.findChildViewById(inflate, 2131296777)) != null) {
                                    i = 2131296778;
                                    if (((TextView) Logger2.findChildViewById(inflate, 2131296778)) != null) {
                                        i = 2131296779;
                                        TextView textView = (TextView) Logger2.findChildViewById(inflate, 2131296779);
                                        if (textView != null) {
                                            i = 2131296780;
                                            TextView textView2 = (TextView) Logger2.findChildViewById(inflate, 2131296780);
                                            if (textView2 != null) {
                                                // The binding is built only when all nine lookups
                                                // succeed, so any binding that exists holds six
                                                // non-null views.
                                                this.binding = new WifiDisplayBinding(root, button, linearLayout, linearLayout2, textView, textView2);
                                                return root;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any null lookup lands here; getResourceName turns the numeric ID into its resource name
        // for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onClick(View view) {
        // A null view throws NullPointerException here before the ID check.
        Intrinsics.checkNotNull(view);
        // Clicks from any other view are ignored.
        if (2131296367 == view.getId()) {
            // Closing the current dialog first keeps repeated taps from stacking dialogs.
            Dialog popupDialog = this.dialog;
            if (popupDialog != null) {
                popupDialog.dismiss();
            }
            this.dialog = null;
            FragmentActivity j = getActivity();
            // getActivity() must return non-null here; otherwise checkNotNull throws NullPointerException
            // before any dialog is built.
            Intrinsics.checkNotNull(j);
            // The message is set directly on the builder's params, using the builder's own context
            // to resolve the text.
            ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialogBuilder(j);
            confirmDialogBuilder.setTitle(2131755196);
            AlertParams alertParams = confirmDialogBuilder.params;
            alertParams.message = alertParams.context.getText(2131755195);
            // The positive button runs the kind 0 progress and P2P group removal. The negative
            // button runs kind 1, which dismisses this dialog and clears the field.
            confirmDialogBuilder.setPositiveButton(2131755260, new WifiDisplayDialogListener(0, this));
            confirmDialogBuilder.setNegativeButton(2131755309, new WifiDisplayDialogListener(1, this));
            // The dialog is kept so that onPause, a later onClick or the kind 1 listener can
            // dismiss it.
            this.dialog = confirmDialogBuilder.showDialog();
        }
    }
}

/*
 * Handles the buttons of dialogs, with kind choosing what a click does and target being the object
 * acted on. The fragment's confirm dialog uses kind 0 for its positive button and kind 1 for its
 * negative button, both with the fragment as target. Kind 0 puts the fragment's views into a
 * progress state, clears the store's open state and removes the current Wi-Fi P2P group. Kind 1
 * dismisses the fragment's dialog and clears the field. Any other kind treats target as a
 * BaseActivity, resends the store's PIN and reports the dialog as dismissed.
 */
package app.wifidisplay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bluetooth.LinkManager;

import com.garmin.android.apps.ltlink.BaseActivity;

import app.core.AppHelpers;

import databinding.WifiDisplayBinding;

import kotlin.jvm.internal.Intrinsics;

import app.core3.AppServices;

public final class WifiDisplayDialogListener implements DialogInterface.OnClickListener {
    /**
     * Kinds 0 and 1 cast target to WifiDisplayFragment and every other value casts it to
     * BaseActivity, so a mismatched pair fails with ClassCastException at the cast.
     */
    public final int kind;
    public final Object target;

    public WifiDisplayDialogListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.target;
        // The dialog and button index passed in are ignored; only kind decides the branch.
        switch (this.kind) {
            case 0: {
                WifiDisplayFragment fragment = (WifiDisplayFragment) obj;
                WifiDisplayBinding wifiDisplayBinding = fragment.binding;
                if (wifiDisplayBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                } else {
                    ((LinearLayout) wifiDisplayBinding.connectLayout).setVisibility(8);
                    WifiDisplayBinding wifiDisplayBinding2 = fragment.binding;
                    if (wifiDisplayBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    } else {
                        ((LinearLayout) wifiDisplayBinding2.progressLayout).setVisibility(0);
                        WifiDisplayBinding wifiDisplayBinding3 = fragment.binding;
                        if (wifiDisplayBinding3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        } else {
                            ((Button) wifiDisplayBinding3.connectButton).setVisibility(4);
                            WifiDisplayBinding wifiDisplayBinding4 = fragment.binding;
                            if (wifiDisplayBinding4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            } else {
                                ((TextView) wifiDisplayBinding4.detailText).setVisibility(8);
                                WifiDisplayBinding wifiDisplayBinding5 = fragment.binding;
                                if (wifiDisplayBinding5 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                } else {
                                    ((TextView) wifiDisplayBinding5.messageText).setText(fragment.getString(2131755199));
                                    // This reverses the true that onResume sets before it launches
                                    // a settings screen.
                                    AppServices.getStore().setOpenState(false);
                                    // If the service is missing, manager is null and both the
                                    // channel setup and removeGroup are skipped. The null listener
                                    // means nothing reports whether the removal worked.
                                    Object applicationContext = AppHelpers.getApplicationContext2().getSystemService("wifip2p");
                                    WifiP2pManager manager = (WifiP2pManager) applicationContext;
                                    WifiP2pManager.Channel initialize = manager != null ? manager.initialize(AppHelpers.getApplicationContext2(), Looper.getMainLooper(), null) : null;
                                    if (manager != null) {
                                        manager.removeGroup(initialize, null);
                                    }
                                    // Returning here keeps control from falling through into case
                                    // 1.
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            case 1: {
                WifiDisplayFragment fragment = (WifiDisplayFragment) obj;
                Dialog dialog = fragment.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Nulling the field after dismissing lets the fragment's onClick and onPause find
                // no open dialog.
                fragment.dialog = null;
                return;
            }
            default:
                BaseActivity baseActivity = (BaseActivity) obj;
                LinkManager ltLinkService = AppServices.getStore();
                // Sends back the PIN the store already holds, then tells the activity so it can
                // react to the closed dialog.
                ltLinkService.sendPin(ltLinkService.getPin());
                baseActivity.onDialogDismissed();
                return;
        }
    }
}

/*
 * Click listener whose behavior and target type are chosen by kind. Kind 0 goes back in a
 * DeviceSettingActivity, 1 opens DeviceSettingActivity from a StatusFragment, 2 records acceptance
 * of the legal terms and returns to LTLinkActivity, 3 expands a collapsed sliding panel on the
 * remote control screen, and any other kind clears and focuses the input box. Kind 3 and the
 * default branch read the fragment's binding, which throws UninitializedPropertyAccessException if
 * it has not been set.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import databinding.ActivityInputboxBinding;

import app.config.AppSettings;
import app.core.AppHelpers;
import app.headunit.StatusFragment;
import app.inputbox.InputBoxFragment;
import app.inputbox.RemoteControlFragment;
import app.legal.LegalFragment;
import app.ui.PanelState;

import databinding.FragmentBinding;

import com.garmin.android.apps.ltlink.DeviceSettingActivity;
import com.garmin.android.apps.ltlink.LTLinkActivity;
import com.garmin.android.apps.ltlink.R;

import kotlin.jvm.internal.Intrinsics;

public class ViewClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ViewClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                ((DeviceSettingActivity) target).onBackPressed();
                break;
            }
            case 1: {
                StatusFragment fragment = (StatusFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Context applicationContext = AppHelpers.getApplicationContext2();
                Intent intent = new Intent(applicationContext, DeviceSettingActivity.class);
                fragment.startActivity(intent);
                break;
            }
            case 2: {
                LegalFragment fragment = (LegalFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The preference is saved and showAgreement is cleared before the launch, so both
                // are already set when LTLinkActivity starts.
                AppSettings.saveBooleanPref(R.string.settings_legal_terms_accepted_key, true);
                LegalFragment.showAgreement = false;
                Context applicationContext2 = AppHelpers.getApplicationContext2();
                Intent intent = new Intent(applicationContext2, LTLinkActivity.class);
                // setFlags replaces any flags the intent already had with the value 131072.
                intent.setFlags(131072);
                fragment.startActivity(intent);
                break;
            }
            case 3: {
                RemoteControlFragment fragment = (RemoteControlFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                FragmentBinding binding = fragment.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Only a COLLAPSED panel is expanded; a panel in any other state is left as it is.
                if (binding.slidingPanel.getPanelState() == PanelState.COLLAPSED) {
                    FragmentBinding binding2 = fragment.binding;
                    if (binding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    binding2.slidingPanel.setPanelState(PanelState.EXPANDED);
                    break;
                }
                break;
            }
            default: {
                InputBoxFragment fragment = (InputBoxFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ActivityInputboxBinding binding3 = fragment.binding;
                if (binding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((EditText) binding3.text).getText().clear();
                ActivityInputboxBinding binding4 = fragment.binding;
                if (binding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((EditText) binding4.text).requestFocus();
                break;
            }
        }
    }
}

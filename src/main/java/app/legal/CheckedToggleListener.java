/*
 * Keeps LegalFragment's accept button enabled exactly while its check box is checked;
 * LegalFragment.onViewCreated registers it on that check box.
 */
package app.legal;

import app.data.ApplicationDao;

import android.widget.Button;
import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;

public final class CheckedToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final LegalFragment owner;

    public CheckedToggleListener(LegalFragment legalFragment) {
        this.owner = legalFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The binding is read on each change rather than captured, and it throws if the fragment's
        // view has not been created.
        LegalFragment legalFragment = this.owner;
        Intrinsics.checkNotNullParameter(legalFragment, "this$0");
        ApplicationDao applicationDao = legalFragment.binding;
        if (applicationDao != null) {
            ((Button) applicationDao.button).setEnabled(isChecked);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}

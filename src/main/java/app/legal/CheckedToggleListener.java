package app.legal;

import app.data.ApplicationDao;

import android.widget.Button;
import android.widget.CompoundButton;

import t3.Intrinsics;

public final class CheckedToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final LegalFragment owner;

    public CheckedToggleListener(LegalFragment legalFragment) {
        this.owner = legalFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        LegalFragment legalFragment = this.owner;
        Intrinsics.f(legalFragment, "this$0");
        ApplicationDao applicationDao = legalFragment.binding;
        if (applicationDao != null) {
            ((Button) applicationDao.button).setEnabled(isChecked);
        } else {
            Intrinsics.j("binding");
            throw null;
        }
    }
}

/*
 * Handles two offline-mode buttons. Action 0 restarts the activity. Any other action compares the
 * typed passcode with today's date and, on a match, swaps the content layout for the debug layout.
 */
package app.settings;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garmin.android.apps.ltlink.OfflineModeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.core.Logger2;

public final class OfflineModeClickListener implements View.OnClickListener {
    public final int action;

    public final OfflineModeActivity activity;

    public OfflineModeClickListener(OfflineModeActivity offlineModeActivity, int action) {
        this.action = action;
        this.activity = offlineModeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        OfflineModeActivity offlineModeActivity = this.activity;
        switch (this.action) {
            case 0:
                Handler handler = OfflineModeActivity.handler;
                offlineModeActivity.restart();
                return;
            default:
                Handler handler2 = OfflineModeActivity.handler;
                String enteredCode = ((EditText) offlineModeActivity.binding.passcodeInput).getText().toString();
                // Today's date as MMdd unlocks the debug options
                if (enteredCode.length() > 0 && new SimpleDateFormat("MMdd").format(new Date()).toString().equals(enteredCode)) {
                    Logger2.d("OfflineModeActivity", "Enter debug options");
                    ((LinearLayout) offlineModeActivity.binding.contentLayout).setVisibility(4);
                    ((LinearLayout) offlineModeActivity.binding.debugLayout).setVisibility(0);
                    return;
                }
                // A wrong code changes nothing and shows no message.
                return;
        }
    }
}

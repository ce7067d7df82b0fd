/*
 * Closes the dialog whose button was pressed, whichever button it was, and does nothing else.
 */
package ui;

import android.content.DialogInterface;

/** A dialog's cancel button: closes the dialog and changes nothing. */
public final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Builds and shows a non-cancelable AlertDialog whose button listeners are wrapped in
 * DialogClickDispatcher. A message and a layout can be staged in params, and they are applied only
 * in showDialog, just before create. After the dialog is shown, each stored dispatcher is hooked
 * to the dialog window so that its listener is cleared on detach.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import app.dialog2.AlertParams;

import kotlin.jvm.internal.Intrinsics;

public class ConfirmDialogBuilder extends AlertDialog.Builder {

    public DialogClickDispatcher positiveListener;
    public DialogClickDispatcher negativeListener;
    /** The message and custom view of the dialog, applied when it is shown. */
    public final AlertParams params;

    public ConfirmDialogBuilder(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        params = new AlertParams(new ContextThemeWrapper(context, 0));
        // Not cancelable.
        setCancelable(false);
    }

    public final AlertDialog.Builder setNegativeButton(int i, DialogInterface.OnClickListener onClickListener) {
        DialogClickDispatcher dialogClickDispatcher = new DialogClickDispatcher();
        dialogClickDispatcher.userClickListener = onClickListener;
        // A second call replaces the stored dispatcher, so only the last negative listener gets
        // the detach hook.
        this.negativeListener = dialogClickDispatcher;
        super.setNegativeButton(i, dialogClickDispatcher);
        return this;
    }

    public final AlertDialog.Builder setPositiveButton(int i, DialogInterface.OnClickListener onClickListener) {
        DialogClickDispatcher dialogClickDispatcher = new DialogClickDispatcher();
        dialogClickDispatcher.userClickListener = onClickListener;
        this.positiveListener = dialogClickDispatcher;
        super.setPositiveButton(i, dialogClickDispatcher);
        return this;
    }

    public final AlertDialog showDialog() {
        // A null message or a layout id of 0 leaves that part of the builder untouched.
        if (params.message != null) {
            setMessage(params.message);
        }
        if (params.viewLayoutResId != 0) {
            setView(params.viewLayoutResId);
        }
        AlertDialog dialog = create();
        dialog.show();
        // A button that was never set leaves its dispatcher null and is skipped.
        DialogClickDispatcher dialogClickDispatcher = this.positiveListener;
        if (dialogClickDispatcher != null) {
            dialogClickDispatcher.attachWindowListener(dialog);
        }
        DialogClickDispatcher dialogClickDispatcher2 = this.negativeListener;
        if (dialogClickDispatcher2 != null) {
            dialogClickDispatcher2.attachWindowListener(dialog);
        }
        return dialog;
    }
}

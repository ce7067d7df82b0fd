package app.dialog;

import app.common.AlertDialogBuilder;

import android.content.Context;
import android.content.DialogInterface;

import app.dialog2.AlertParams;
import app.dialog2.PopupDialog;

import app.runtime.Intrinsics;

public class ConfirmDialogBuilder extends AlertDialogBuilder {

    public DialogClickDispatcher positiveListener;
    public DialogClickDispatcher negativeListener;

    public ConfirmDialogBuilder(Context context) {
        super(context);
        Intrinsics.f(context, "context");
        // Not cancelable.
        ((AlertParams) l).k = false;
    }

    /**
     * The listener goes through a dispatcher so it can be released when the window detaches. A
     * second call replaces the earlier dispatcher, and only the last one is tied to the window.
     */
    public final AlertDialogBuilder setNegativeButton(int i, DialogInterface.OnClickListener onClickListener) {
        DialogClickDispatcher dialogClickDispatcher = new DialogClickDispatcher();
        dialogClickDispatcher.userClickListener = onClickListener;
        this.negativeListener = dialogClickDispatcher;
        AlertParams alertParams = (AlertParams) l;
        alertParams.i = alertParams.a.getText(i);
        alertParams.j = dialogClickDispatcher;
        return this;
    }

    /**
     * Same wrapping as the negative button.
     */
    public final AlertDialogBuilder setPositiveButton(int i, DialogInterface.OnClickListener onClickListener) {
        DialogClickDispatcher dialogClickDispatcher = new DialogClickDispatcher();
        dialogClickDispatcher.userClickListener = onClickListener;
        this.positiveListener = dialogClickDispatcher;
        AlertParams alertParams = (AlertParams) l;
        alertParams.g = alertParams.a.getText(i);
        alertParams.h = dialogClickDispatcher;
        return this;
    }

    /**
     * Dispatchers are tied to the window only after show(); buttons never set are skipped.
     */
    public final PopupDialog showDialog() {
        PopupDialog dialog = c();
        dialog.show();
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

/*
 * Forwards dialog button clicks to userClickListener while it is set. attachWindowListener
 * registers a DetachClearingListener on the dialog's decor view, which nulls that field when the
 * window detaches, so later clicks do nothing and the dispatcher no longer references the
 * listener.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

public final class DialogClickDispatcher implements DialogInterface.OnClickListener {
    public DialogInterface.OnClickListener userClickListener;

    public final void attachWindowListener(AlertDialog dialog) {
        ViewTreeObserver viewTreeObserver;
        Window window = dialog.getWindow();
        // Without a window or a view tree observer no hook is added, and the listener stays set.
        if (window != null) {
            View rootView = window.getDecorView();
            if (rootView != null && (viewTreeObserver = rootView.getViewTreeObserver()) != null) {
                viewTreeObserver.addOnWindowAttachListener(new DetachClearingListener(this));
            }
        }
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        Intrinsics.checkNotNullParameter(di, "dialog");
        if (this.userClickListener != null) {
            DialogInterface.OnClickListener onClickListener = this.userClickListener;
            Intrinsics.checkNotNull(onClickListener);
            onClickListener.onClick(di, which);
        }
    }
}

package app.dialog;

import android.view.ViewTreeObserver;

/**
 * Only detach matters: it clears the dispatcher's listener, after which clicks on that dispatcher
 * do nothing.
 */
public final class DetachClearingListener implements ViewTreeObserver.OnWindowAttachListener {
    public final DialogClickDispatcher owner;

    public DetachClearingListener(DialogClickDispatcher dialogClickDispatcher) {
        this.owner = dialogClickDispatcher;
    }

    @Override
    public void onWindowAttached() {
    }

    @Override
    public void onWindowDetached() {
        // Drops the listener so it is not kept alive after the dialog window is gone.
        this.owner.userClickListener = null;
    }
}

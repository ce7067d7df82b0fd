/*
 * Handles the soft keyboard's editor action for an InputBoxFragment: on Done it logs, sends
 * LatchState.Done through the store from AppServices.getStore() and posts a HuStatusChangedEvent
 * for REMOTECONTROL.
 */
package app.inputbox;

import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.internal.Intrinsics;

import app.core.Logger2;
import events.HuStatusChangedEvent;
import app.menu.MenuDestination;
import app.device.protocol.LatchState;
import app.core3.AppServices;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final InputBoxFragment outer;

    public EditorActionHandler(InputBoxFragment inputBoxFragment) {
        outer = inputBoxFragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(outer, "this$0");
        // IME action "Done"
        if (actionId == 6) {
            Logger2.d("j", "Push: Done");

            AppServices.getStore().sendLatchState(LatchState.Done);
            EventBus.getDefault().post(new HuStatusChangedEvent(MenuDestination.REMOTECONTROL));
        }
        // Returning false lets the TextView also run its own default handling, for Done and for
        // every other actionId.
        return false;
    }
}

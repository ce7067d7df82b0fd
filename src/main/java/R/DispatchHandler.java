/*
 * Runs on a looper thread in one of two modes fixed at construction. Mode 0 drains the broadcasts
 * that LocalBroadcastManager queued and calls each matching receiver; mode 1 turns dialog messages
 * into button clicks or dismissals. The field target holds what the mode works on: the manager in
 * mode 0, and a weak reference to the dialog in mode 1.
 */
package R;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import android.util.Pair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class DispatchHandler extends Handler {
    // 0: delivers pending local broadcasts; 1: dispatches dialog button messages.
    public final int mode;
    public Object target;

    /**
     * Mode 0 is bound to the looper the manager passes in, so receivers run on that thread, not on
     * the thread that sent the broadcast.
     */
    public DispatchHandler(LocalBroadcastManager localBroadcastManager, Looper looper) {
        super(looper);
        this.mode = 0;
        this.target = localBroadcastManager;
    }

    @Override
    public void handleMessage(Message message) {
        int i = this.mode;
        if (i == 0) {
            LocalBroadcastManager localBroadcastManager = (LocalBroadcastManager) this.target;
            if (message.what == 1) {
                while (true) {
                    int N;
                    Pair[] eventCallbackArr;
                    // The queue is copied and cleared under the manager's lock, and delivery
                    // happens after the lock is released, so onReceive runs without it held;
                    // broadcasts sent meanwhile land in the emptied queue, and the outer loop only
                    // returns once a pass finds the queue empty.
                    synchronized (localBroadcastManager.receiversByReceiver) {
                        N = localBroadcastManager.pendingBroadcasts.size();
                        if (N <= 0) {
                            return;
                        } else {
                            Pair[] eventCallbackArr2 = new Pair[N];
                            localBroadcastManager.pendingBroadcasts.toArray(eventCallbackArr2);
                            localBroadcastManager.pendingBroadcasts.clear();
                            eventCallbackArr = eventCallbackArr2;
                        }
                    }
                    for (int i2 = 0; i2 < N; i2++) {
                        Pair callback = eventCallbackArr[i2];
                        int size = ((ArrayList) callback.second).size();
                        for (int i3 = 0; i3 < size; i3++) {
                            ReceiverEntry receiverRecord = (ReceiverEntry) ((ArrayList) callback.second).get(i3);
                            // An entry flagged removed is skipped even if it matched when the
                            // broadcast was queued.
                            if (!receiverRecord.removed) {
                                receiverRecord.receiver.onReceive(localBroadcastManager.appContext, (Intent) callback.first);
                            }
                        }
                    }
                }
            }
            // In mode 0 any message other than 1 falls through to the default Handler handling.
            super.handleMessage(message);
            return;
        }
        switch (message.what) {
            case -3:
            case -2:
            // Codes -1, -2 and -3 go to the listener carried in message.obj, with message.what
            // passed on as the which value; the dialog comes from the weak reference and is null
            // once it has been collected.
            case -1:
                ((DialogInterface.OnClickListener) message.obj)
                        .onClick((DialogInterface) ((WeakReference) this.target).get(), message.what);
                return;
            case 1:
                ((DialogInterface) message.obj).dismiss();
                return;
            default:
                return;
        }
    }

    /**
     * Mode 1 binds to the constructing thread's looper and leaves target unset, so target has to
     * be assigned before a button message arrives.
     */
    public DispatchHandler() {
        super();
        this.mode = 1;
    }
}

/*
 * At construction, copies what a reply needs out of a NotificationCompat.Action: its
 * PendingIntent, the package name passed in, and one ReplyInput per remote input, in the action's
 * order.
 */
package app.reply;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import java.util.ArrayList;

/** A notification's reply action, as kept for a reply from the head unit: its inputs and intent. */
public final class ReplyAction {
    public final String packageName;
    public final ArrayList<ReplyInput> remoteInputs = new ArrayList<>();
    public final PendingIntent actionIntent;

    public ReplyAction(NotificationCompat.Action action, String packageName) {
        this.packageName = packageName;
        this.actionIntent = action.actionIntent;
        // An action without remote inputs keeps an empty list, never null.
        if (action.getRemoteInputs() != null) {
            for (RemoteInput input : action.getRemoteInputs()) {
                remoteInputs.add(new ReplyInput(input));
            }
        }
    }
}

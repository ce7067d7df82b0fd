/*
 * Immutable pair held in NotificationSourceSender.pendingRequests, where info supplies the package
 * whose display name completes the message.
 */
package ancs;

import notifications.NotificationInfo;

/** A notification source message waiting for its data source, with the notification it is about. */
public final class PendingSource {
    public final NotificationMessage source;
    public final NotificationInfo info;

    public PendingSource(NotificationMessage source, NotificationInfo info) {
        this.source = source;
        this.info = info;
    }
}

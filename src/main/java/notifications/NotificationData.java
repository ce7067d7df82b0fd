/*
 * Holds what is gathered from one posted notification: the parsed record, any stored copy, its
 * extras, the text from its normal and big content views, and its regular and wearable actions.
 */
package notifications;

import android.os.Bundle;

import app.db.schema.StringListParcelable;

import java.util.ArrayList;

public final class NotificationData {
    public ArrayList actions;
    public StringListParcelable bigContentData;
    public NotificationInfo cached;
    public StringListParcelable contentData;
    public Bundle extras;
    public NotificationInfo info;
    public ArrayList wearableActions;

    public NotificationData() {
        this.cached = null;
        this.info = null;
        this.extras = null;
        this.bigContentData = null;
        this.contentData = null;
        // The action lists start empty rather than null, so callers can add to them or iterate
        // them at once.
        this.actions = new ArrayList();
        this.wearableActions = new ArrayList();
    }
}

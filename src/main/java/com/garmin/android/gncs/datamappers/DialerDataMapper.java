/*
 * Maps call notifications. After the usual advanced-action mapping, an incoming call with exactly
 * three items loses its middle one. Simple actions are chosen by position among the visible items
 * alone and replace the superclass's choice: the second action becomes the positive prompt and the
 * first becomes the negative one.
 */
package com.garmin.android.gncs.datamappers;

import android.content.Context;

import com.garmin.android.gncs.R;

import java.util.ArrayList;

import app.db.schema.NotificationPref;

import notifications.NotificationCategory;
import notifications.NotificationData;
import notifications.NotificationInfo;

public class DialerDataMapper extends ConfigurableDataMapper{

    public DialerDataMapper() {
        super();
    }

    @Override
    public void mapAdvancedActions(NotificationData data, NotificationInfo newNotification, Context context) {
        super.mapAdvancedActions(data, newNotification, context);

        if(newNotification.category == NotificationCategory.INCOMING_CALL &&
                newNotification.items != null && newNotification.items.size()==3){
            // Which action sits at index 1 depends on the order produced by the superclass
            // mapping.
            newNotification.items.remove(1);
        }
    }

    @Override
    public void mapSimpleActions(Context context, NotificationInfo newNotification) {
        // The chosen indexes are positions in this visible list, and the modeCode changes are
        // written on those list entries.
        ArrayList<NotificationPref> available = newNotification.getVisibleItems();

        if (available.size() > 0) {
            int actionCount = available.size();
            if (actionCount == 1) {
                newNotification.summary = context.getString(R.string.incoming_call);
                // Use the only action as the primary one unless it is the default action
                int callAction = getIncomingCallNotificationActionIndex(true, actionCount);
                if (available.get(callAction).sourceId != 99) {
                    newNotification.sender = available.get(callAction).label;
                    newNotification.positiveActionIndex = callAction;
                    available.get(callAction).modeCode = 2;
                }
            } else if (actionCount >= 2) {
                // Example: visible [A, B, C] gives sender B, positiveActionIndex 1 with modeCode
                // 2, and summary A, negativeActionIndex 0 with modeCode 3; C is left unchanged.
                int primaryAction = getIncomingCallNotificationActionIndex(true, actionCount);
                newNotification.positiveActionIndex = primaryAction;
                newNotification.sender = available.get(primaryAction).label;
                available.get(primaryAction).modeCode = 2;

                int miniAction = getIncomingCallNotificationActionIndex(false, actionCount);
                newNotification.negativeActionIndex = miniAction;
                newNotification.summary = available.get(miniAction).label;
                available.get(miniAction).modeCode = 3;
            }
        }

    }

    /**
     * Table: a count of 0 or less gives -1; a count of 1 gives 0 for the prompt and -1 otherwise;
     * 2 or more gives 1 for the prompt and 0 otherwise.
     */
    public static int getIncomingCallNotificationActionIndex(boolean prompt, int actionCount) {
        int primaryAction = -1;

        if (actionCount <= 0) {
            return primaryAction;
        }

        if (actionCount == 1) {
            primaryAction = prompt ? 0 : -1;
        } else if (actionCount >= 2) {
            primaryAction = prompt ? 1 : 0;
        }
        return primaryAction;
    }


}

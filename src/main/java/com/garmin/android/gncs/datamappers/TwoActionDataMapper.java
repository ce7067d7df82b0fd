package com.garmin.android.gncs.datamappers;

import android.content.Context;

import java.util.ArrayList;

import notifications.NotificationInfo;

import app.db.schema.NotificationPref;

import app.settings.ui.ConfigRestrictions;

/**
* Mapper which translates the first two actions from an app into PRIMARY and SECONDARY actions.
*/
public class TwoActionDataMapper extends ConfigurableDataMapper
{

	/**
	 * The first two visible actions are used in place: their labels go to summary and sender, with
	 * indices 0 and 1. If simple actions are disabled or fewer than two actions are visible, the
	 * generic rules apply, including the category fallback.
	 */
	@Override
    public void mapSimpleActions(Context context, NotificationInfo notificationInfo) 
    {
	    ArrayList<NotificationPref> visibleActions = notificationInfo.getVisibleItems();
	    
	    if (!ConfigRestrictions.get().disableSimpleActions && visibleActions.size() >= 2) {
	        // Primary / summary action
		    notificationInfo.summary = visibleActions.get(0).label;
		    notificationInfo.positiveActionIndex = 0;

		    // Secondary / sender action
            notificationInfo.sender = visibleActions.get(1).label;
            notificationInfo.negativeActionIndex = 1;

	    }
	    else 
	    {
	        // if the config file disables simple actions, or there are fewer than two items, use default summary and sender fields
	        super.mapSimpleActions(context, notificationInfo);
	    }
    }

}

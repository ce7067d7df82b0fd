package com.garmin.android.gncs.datamappers;

import notifications.NotificationInfo;

/*
 * Same as the generic data mapper but with includeText set to false
 */
public class IgnoreWhenParamOnCompareDataMapper extends ConfigurableDataMapper
{

	/**
	 * Duplicate checks ignore text. The status rules are otherwise the generic ones.
	 */
	@Override
	public void mapStatus(NotificationInfo incomingInfo, NotificationInfo existingInfo)
	{
		mapStatus(incomingInfo,existingInfo,false);
	}

}

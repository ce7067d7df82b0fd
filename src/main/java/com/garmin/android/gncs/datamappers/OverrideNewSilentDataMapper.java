package com.garmin.android.gncs.datamappers;

import notifications.NotificationInfo;

public class OverrideNewSilentDataMapper extends ConfigurableDataMapper
{

	@Override
	public void mapStatus( NotificationInfo incomingInfo, NotificationInfo existingInfo )
	{
		// Only the final result of the full mapping is changed, and 2 (NEW_SILENT) becomes NEW.
		super.mapStatus( incomingInfo, existingInfo );
		
		// A silent new status becomes a normal new status
		if( incomingInfo.status == 2 )
		{
			incomingInfo.status = 1;
		}
	}
}

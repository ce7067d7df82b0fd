/*
 * Reports no simple action index for any list, so no action position is ever taken from this
 * mapper.
 */
package com.garmin.android.gncs.datamappers;

import java.util.List;

import app.db.schema.NotificationPref;

public class NoActionDataMapper extends ConfigurableDataMapper
{

	// Never reports a simple action
	@Override
	public int getSimpleActionIndex( List<NotificationPref> cachedActions )
	{
		return -1;
	}
}

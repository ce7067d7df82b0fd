package com.garmin.android.gncs.datamappers;

import java.util.List;

import app.db.schema.NotificationPref;

public class GooglePlayNewsstandDataMapper extends ConfigurableDataMapper
{

	/**
	 * Returns the index after the first simple action, or -1 if there is no usable action there
	 */
	@Override
	public int getSimpleActionIndex( List<NotificationPref> cachedActions )
	{
		// Example: [98, A, B, 99] gives 2, because the parent finds A at 1 and B is not the
		// secondary (99).
		int simpleActionIndex = super.getSimpleActionIndex(cachedActions);
		if (simpleActionIndex >= 0) {
			simpleActionIndex += 1;

			if (simpleActionIndex >= 0 && simpleActionIndex < cachedActions.size() && cachedActions.get(simpleActionIndex).sourceId != 99) {
				return simpleActionIndex;
			}
		}

		return -1;
	}
}

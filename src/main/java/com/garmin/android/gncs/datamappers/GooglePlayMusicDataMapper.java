/*
 * Fills title, text and subtitle from the first three big content lines in that order, overwriting
 * any existing values; if there are fewer lines, the remaining fields keep their values.
 */
package com.garmin.android.gncs.datamappers;

import notifications.NotificationData;

public class GooglePlayMusicDataMapper extends ConfigurableDataMapper
{
	@Override
	public void mapFields( NotificationData notificationData )
	{
		// Uses the first three big content lines
		for( int i = 0; i < notificationData.bigContentData.items.size() && i < 3; i++ )
		{
			switch( i )
			{
			case 0:
				//Title
				notificationData.info.title = notificationData.bigContentData.getString( i );
				break;

			case 1:
				//Text
				notificationData.info.text = notificationData.bigContentData.getString( i );
				break;

			case 2:
				//Subtitle
				notificationData.info.subtitle = notificationData.bigContentData.getString( i );
				break;
			}
		}
	}
}

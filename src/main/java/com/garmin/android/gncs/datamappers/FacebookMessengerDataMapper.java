/*
 * Cleans up notifications whose lines use the fullwidth colon "：" as a sender separator. mapExtras
 * lets the parent fill title, text and subtitle, then swaps every fullwidth colon in them for an
 * ASCII colon. mapFields looks for that colon in both content lists from their third entry on. If
 * neither list has one, the notification is left untouched. Otherwise the colon lines of the
 * larger list are joined into the subtitle and a sender line is picked for the text, filling only
 * fields that are still empty.
 */
package com.garmin.android.gncs.datamappers;

import android.text.TextUtils;

import java.util.List;

import notifications.NotificationData;
import notifications.NotificationInfo;

import app.db.schema.StringListParcelable;

public class FacebookMessengerDataMapper extends ConfigurableDataMapper
{
	@Override
	public void mapExtras( NotificationData notificationData )
	{
		super.mapExtras( notificationData );

		// Runs after the parent mapping, so values set there are normalized too; "Ann：hi" becomes
		// "Ann:hi".
		if( notificationData.info.title.contains( "："))
		{
			notificationData.info.title = notificationData.info.title.replace( "：", ":");
		}
		
		if( notificationData.info.text.contains( "："))
		{
			notificationData.info.text = notificationData.info.text.replace( "：", ":");
		}
		
		if( notificationData.info.subtitle.contains( "："))
		{
			notificationData.info.subtitle = notificationData.info.subtitle.replace( "：", ":");
		}
	}
	
	@Override
	public void mapFields( NotificationData notificationData )
	{
		StringListParcelable contentData = notificationData.contentData;
		StringListParcelable bigContentData = notificationData.bigContentData;
		NotificationInfo info = notificationData.info;

		StringBuilder sb = new StringBuilder();

		String sender = null;

		boolean singleMessage = false;
		boolean groupMessage = false;

		int cDataSize = contentData.items.size();
		int bigCDataSize = bigContentData.items.size();

		List<String> smallItems = contentData.items;
		List<String> bigItems = bigContentData.items;

		// The list with the most items is treated as the big one
		if( cDataSize > bigCDataSize )
		{
			// Ties keep bigContentData as the big list; only a strictly longer contentData is
			// swapped in, e.g. sizes 5 and 3 swap, 4 and 4 do not.
			smallItems = bigContentData.items;
			bigItems = contentData.items;
		}
		else
		{
			smallItems = contentData.items;
			bigItems = bigContentData.items;
		}

		// Start at the third line

		// Small
		for( int i = 2; i < smallItems.size(); i = i + 1 )
		{
			String item = smallItems.get( i );
			
			if( item.contains( "："))
			{
				// When this is set, the sender below has to be a line found in both lists;
				// otherwise each colon line of the big list counts as the sender.
				singleMessage = true;
				break;
			}
		}
		
		// Big
		for( int i = 2; i < bigItems.size(); i = i + 1 )
		{
			String item = bigItems.get( i );
			
			if( item.contains( "："))
			{
				groupMessage = true;
				break;
			}
		}

		// We wont touch this item if theres no key sender character
		if( !singleMessage && !groupMessage )
		{
			return;	
		}

		int iterationCount = 0;
		iterationCount = bigItems.size();

		// Skip trailing empty strings
		for( int i = bigItems.size(); i > 0; i = i - 1 )
		{
			// Counts back from the end, e.g. ["A","b","c","",""] lowers iterationCount from 5 to
			// 3, so empty tail lines are never read.
			String item = bigItems.get( i - 1 );

			if( TextUtils.isEmpty( item ))
			{
				iterationCount = iterationCount - 1;
			}
			else
			{
				break;
			}
		}	

		for( int i = 0; i < iterationCount; i = i + 1 )
		{
			String bigText = bigItems.get( i );
			
			// A trailing "…" line ends the messages
			if( i == iterationCount - 1 && bigText.equals( "…" ))
			{
				break;
			}
			else if( i == 0 )
			{
				if( TextUtils.isEmpty( info.title ))
				{
					info.title = bigText;
				}
			}
			else if( i >= 2 && !bigText.isEmpty() && bigText.contains( "：" ) )
			{
				// Each matching line overwrites sender, so the last match wins; in the single case
				// the small list must also be longer than i.
				if( singleMessage )
				{
					if( smallItems.size() > i )
					{
						for( int j = 2; j < smallItems.size(); j = j + 1 )
						{
							String smallText = smallItems.get( j );

							if( !smallText.isEmpty() && smallText.equals( bigText))
							{
								sender = smallText;
							}
						}
					}
				}
				else
				{
					sender = bigText;
				}

				if( sb.length() > 0 )
				{
					sb.append( "\n" );
				}

				sb.append( bigText );
			}
		}

		// Text
		if( TextUtils.isEmpty( info.text ))
		{
			// sender is still null here when no small-list line equalled a big colon line.
			info.text = sender;
		}
		
		// Subtitle
		if( TextUtils.isEmpty( info.subtitle ))
		{
			info.subtitle = sb.toString();
		}
	}

}

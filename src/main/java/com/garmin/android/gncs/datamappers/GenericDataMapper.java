/*
 * Turns a raw notification into display fields, actions and a delivery status. mapExtras fills
 * empty title, text and subtitle from the extras bundle. mapFields fills whatever is still empty
 * from the content line lists. mapAdvancedActions builds the action list, and mapSimpleActions
 * picks summary, sender and action indices from the visible actions. mapStatus compares the
 * notification with an existing one to decide whether it is new, updated, dismissed or not sent.
 * The field mappers only write to empty fields, so a value set by an earlier step is kept.
 */
package com.garmin.android.gncs.datamappers;

import app.crash.model.SmartNotifsUtil;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import gncs.core.GncsCore;

import app.layout.NotificationUtils;

import notifications.NotificationCategory;
import notifications.NotificationInfo;
import notifications.NotificationData;

import app.db.schema.StringListParcelable;
import app.db.schema.NotificationPref;

import app.settings.ui.NotificationFilter;
import app.settings.ui.ConfigRestrictions;

public class GenericDataMapper extends AbstractDataMapper 
{
	/**
	 * Prefix for every debug line logged by mapStatus.
	 */
	private static final String TAG = "GenericDataMapper: ";

	/**
     * Returns the index of a simple action, or -1 if no simple action exists
     */
	public int getSimpleActionIndex( List<NotificationPref> cachedActions )
	{
		// Counts positions so the result indexes cachedActions. Source ids 98 and 99 are the
		// primary and secondary entries added in mapAdvancedActions, so the first other entry is
		// returned; an empty list gives -1.
		int i = 0;

		for( NotificationPref notificationPref : cachedActions )
		{
			if( notificationPref.sourceId != 98 && notificationPref.sourceId != 99 )
			{
				return i;
			}

			i++;
		}

		return -1;
	}

	/**
	 * Adds advanced actions to a notification, based on config file settings
	 */
	@Override
	public void mapAdvancedActions(NotificationData notificationData, NotificationInfo notificationInfo, Context context) 
	{
		// Rebuilt on every call, so earlier items are dropped. Order kept: optional primary entry,
		// then app actions, then optional secondary entry last.
		notificationInfo.items = new ArrayList<NotificationPref>();

		// Primary Action handling/insertion
		if( notificationInfo.category != NotificationCategory.INCOMING_CALL ) 
		{
			if (ConfigRestrictions.get().showPrimaryAction)
			{
				// The same string resource is compared against action labels further down to find
				// a duplicate of this primary entry.
				String button = context.getString( 2131755102 );
				notificationInfo.items.add( new NotificationPref( 98, button, false, 3, true));
			}
		}

		// Three modes. The first prefers wearable actions and adds them unfiltered. The fallback
		// mode tries wearable actions, then plain ones. The default tries plain actions, then
		// wearable ones. Only the first non-empty source is added; the last two modes pass it
		// through filterNonSupportedText.
		if ( ConfigRestrictions.get().preferWearableActions ) 
		{
			// try to use wearable actions
			if( notificationData.wearableActions != null && notificationData.wearableActions.size() > 0 )
			{
				notificationInfo.items.addAll( notificationData.wearableActions );
			}
		}
		else if( ConfigRestrictions.get().useFallbackActions ) 
		{
			if( notificationData.wearableActions != null && notificationData.wearableActions.size() > 0 )
			{
				notificationInfo.items.addAll( SmartNotifsUtil.filterNonSupportedText( notificationData.wearableActions ) );
			} 
			else if( notificationData.actions != null && notificationData.actions.size() > 0 )
			{
				notificationInfo.items.addAll( SmartNotifsUtil.filterNonSupportedText( notificationData.actions ) );
			}
		} 
		else 
		{
			if( notificationData.actions != null && notificationData.actions.size() > 0 ) 
			{
				notificationInfo.items.addAll( SmartNotifsUtil.filterNonSupportedText( notificationData.actions ) );
			}
			else if( notificationData.wearableActions != null && notificationData.wearableActions.size() > 0 )
			{
				notificationInfo.items.addAll( SmartNotifsUtil.filterNonSupportedText(notificationData.wearableActions ) );
			}
		}

		// If an app action already carries the primary label, it is flagged and the primary entry
		// is removed, e.g. [primary, Reply, same label] becomes [Reply, same label]. Only the
		// first match is handled.
		if( notificationInfo.items.size() > 1 && notificationInfo.items.get( 0 ).sourceId == 98 )
		{
			String readAloudOnce = context.getString( 2131755102 );
			for( int i = 1; i < notificationInfo.items.size(); i++ )
			{
				if( notificationInfo.items.get( i ).label.equals( readAloudOnce ))
				{
					notificationInfo.items.get( i ).flagged = true;
					//a duplicate "read aloud" was found
					//remove the Primary action to keep the pre-existent "read aloud" action on the header
					notificationInfo.items.remove( 0 );
					break;
				}
			}
		}

		// Missed and incoming calls never receive the secondary entry.
		if( notificationInfo.category != NotificationCategory.MISSED_CALL
			&& notificationInfo.category != NotificationCategory.INCOMING_CALL )
		{
			if( ConfigRestrictions.get().showSecondaryAction )
			{
				 // Secondary is added last
				String button = context.getString( 2131755045 );		
				notificationInfo.items.add( new NotificationPref( 99, button, false, 1, false ) );
			}
		}

		// Actions have been found and added
		if( notificationInfo.items.size() > 0 )
		{
			// Bit 2 is set even when the only items are the primary or secondary entry.
			notificationInfo.extraFlags |= 2;
		}

	}

	/**
	 * Maps the extras from the raw notification data
	 */
	@Override
	public void mapExtras(NotificationData notificationData)
	{
		// A null or empty bundle leaves every field unchanged.
		Bundle extras = notificationData.extras;
		NotificationInfo notificationInfo = notificationData.info;

		if( extras != null && extras.size() != 0 )
		{
			// Only fields that are still empty are filled from the extras
			String bigTitleText      = TextUtils.isEmpty( notificationInfo.title    ) ? "" : null;
			String contentText       = TextUtils.isEmpty( notificationInfo.text     ) ? "" : null;
			String bigText           = TextUtils.isEmpty( notificationInfo.subtitle ) ? "" : null;

			// Values from big Title (bigTitle priority over normal title)
			if( bigTitleText != null )
			{
				if( extras.get( Notification.EXTRA_TITLE_BIG) != null )
				{
					Object bigTitle = extras.get( Notification.EXTRA_TITLE_BIG);
					if( bigTitle != null )
					{
						bigTitleText = bigTitle.toString();
					}
				}
				else if( extras.get( Notification.EXTRA_TITLE) != null )
				{
					Object title = extras.get( Notification.EXTRA_TITLE);
					if( title != null )
					{
						bigTitleText = title.toString();
					}
				}
			}

			// Values from sub text (sub text priority over summary)
			if( contentText != null )
			{
				if( extras.get( Notification.EXTRA_SUB_TEXT ) != null )
				{
					Object text = extras.get( Notification.EXTRA_SUB_TEXT);
					if( text != null )
					{
						contentText = text.toString();
					}
				}
				else if( extras.get( Notification.EXTRA_SUMMARY_TEXT ) != null )
				{
					Object summary = extras.get( Notification.EXTRA_SUMMARY_TEXT );
					if( summary != null)
					{
						contentText = summary.toString();
					}
				}
			}

			// Values from big text / lines (big text priority over lines)
			if( bigText != null )
			{
				if( extras.get( Notification.EXTRA_BIG_TEXT) != null ) 
				{
					Object text = extras.get( Notification.EXTRA_BIG_TEXT);
					if( text != null )
					{
						bigText = text.toString();
					}
				} 
				else if( extras.get( Notification.EXTRA_TEXT_LINES) != null ) 
				{
					// Lines are joined with newlines, e.g. ["a","b"] gives "a\nb". A null array
					// sets bigText to null, so the subtitle is not written.
					CharSequence[] value = ( CharSequence[] ) extras.getCharSequenceArray( Notification.EXTRA_TEXT_LINES );
					if( value != null )
					{
						StringBuilder sb = new StringBuilder();
	
						for( CharSequence cs : value )
						{
							if( sb.length() > 0)
							{
								sb.append( "\n" );
							}
							sb.append( cs );
						}
						bigText = sb.toString();
					}
					else
					{
						bigText = null;
					}
				} 
				else if( extras.get( Notification.EXTRA_TEXT) != null ) 
				{
					Object text = extras.get( Notification.EXTRA_TEXT);
					if( text != null )
					{
						bigText = text.toString();
					}
				}
			 
			} // end of bigText != null

			// When no matching extra exists the local is still "", so an empty field ends up as ""
			// rather than null.
			if( bigTitleText != null )
			{
				notificationInfo.title = bigTitleText;
			}

			if( contentText != null )
			{
				notificationInfo.text = contentText;
			}

			if( bigText != null )
			{
				notificationInfo.subtitle = bigText;
			}

			// Media session notifications get the system source
			if (extras.containsKey(Notification.EXTRA_MEDIA_SESSION))
			{
				// Checked only when the bundle is non-empty, after the text fields are written.
				notificationInfo.categoryName = "sys";
			}
		}

	}

	@Override
	public void mapFields( NotificationData notificationData )
	{
		NotificationInfo info = notificationData.info;
		StringListParcelable bigContentData = notificationData.bigContentData;
		StringListParcelable contentData = notificationData.contentData;

		StringBuilder sb = new StringBuilder();

		// Skip trailing empty strings
		int iterationCount = bigContentData.items.size();
		// Same trimming as in FacebookMessengerDataMapper: ["T","x","y","",""] gives 3, so
		// trailing blanks neither reach the subtitle nor hide a final "…".
		for (int i = bigContentData.items.size(); i > 0; i--) {
			String item = bigContentData.getString(i - 1);
			if (TextUtils.isEmpty(item)) {
				iterationCount--;
			} else {
				break;
			}
		}

		for (int i = 0; i < iterationCount; i++) {
			// Lines at index 1 and 2 are never used; index 0 may become the title and index 3
			// onward feed the subtitle.
			String bigText = bigContentData.getString(i);

			// A trailing "…" line ends the messages
			if( i == iterationCount - 1 && bigText.equals( "…" )) {
				break;
			}

			else if( i == 0)
			{
				if(TextUtils.isEmpty(info.title)){
					info.title = bigText;
				}
			}
			else if( i>=3){
				// Strip a leading sender prefix from the fourth line
				if( i==3 && contentData.items.size() >= 3 ){
					// When the fourth line starts with contentData[2] plus one separator
					// character, that line becomes the text and the prefix is cut off, e.g. sender
					// "Ann" and "Ann:hi" give text "Ann" and line "hi".
					String sender = contentData.getString(2);
					if(!sender.isEmpty() && bigText.startsWith(sender) && !bigText.equals(sender) && TextUtils.isEmpty(info.text)){
						info.text = contentData.getString(2);

						if(bigText.length() > contentData.getString(2).length()) {
							bigText = bigText.substring(contentData.getString(2).length() + 1);
						}
					}
				}

				if ( !bigText.isEmpty() ) {

					// A line equal to contentData[3] is also taken as the text when text is still
					// empty.
					if (contentData.items.size() > 3 && bigText.equals(contentData.getString(3)) && TextUtils.isEmpty(info.text)) {
						info.text = contentData.getString(3);
					}

					if (sb.length() > 0) {
						sb.append("\n");
					}

					sb.append(bigText);
				}
			}
		}

		String bigTextToUse = sb.toString();

		if( TextUtils.isEmpty( info.subtitle )) {
			info.subtitle = bigTextToUse;
		}

		// Drop an empty fourth line when there are six lines
		if(contentData.items.size() == 6 && contentData.getString(3).isEmpty() && 3 < contentData.items.size()){
			contentData.items.remove(3);
		}

		// Index 0 feeds title, 2 feeds text and 3 feeds subtitle; index 1 and any index past 3 are
		// ignored.
		for (int i = 0; i < contentData.items.size(); i++) {
			String item = contentData.getString(i);

			if( i == 0 ) {
				if( TextUtils.isEmpty( info.title )) {
					info.title = item;
				}
			} else if( i == 2 ) {
				if( TextUtils.isEmpty( info.text )) {
					info.text = item;
				}
			} else if( i == 3 ) {
				if( TextUtils.isEmpty( info.subtitle )) {
					info.subtitle = item;
				}
			}
		}

		// Clears text that only repeats the subtitle, e.g. both "hi".
		if (info.text.equals(info.subtitle)) {
		    info.text = "";
		}

	}

	/**
	 * Fill in a notification summary, sender, and action indices, if there is a simple action.
	 */
	@Override
	public void mapSimpleActions( Context context, NotificationInfo notificationInfo )
	{
		// With simple actions enabled and at least one visible action, the method returns inside
		// this block. The category fallback below runs only when simple actions are disabled or
		// none are visible.
		if( ! ConfigRestrictions.get().disableSimpleActions )
		{
			ArrayList<NotificationPref> visibleActions = notificationInfo.getVisibleItems();

			// Find the first action that is not a system action
			int simpleActionIndex = getSimpleActionIndex( visibleActions );

			if( visibleActions.size() > 0 )
			{
				int actionCount = visibleActions.size();
				// The summary always gets this label first. A simple action with the same label
				// sets positiveActionIndex; any other label becomes the sender and sets
				// negativeActionIndex. E.g. visible [primary(98), Reply] gives index 1, so sender
				// "Reply" and negativeActionIndex 1.
				notificationInfo.summary = context.getString( 2131755102 );

				// Validate that custom action was found
				if( simpleActionIndex >= 0 && simpleActionIndex < actionCount )
				{
					String actionLabel = visibleActions.get( simpleActionIndex ).label;

					// Custom Action found
					// Update notification with Action Label and its Index for Simpleaction
					if( notificationInfo.summary.equals( actionLabel ))
					{
						// Case: "Read Aloud" as Action 1
						notificationInfo.positiveActionIndex = simpleActionIndex;
					}
					else
					{
						// Case: Custom Action <- first in list
						notificationInfo.sender = actionLabel;
						notificationInfo.negativeActionIndex = simpleActionIndex;
					}
				}
				return;
			}
			// else, there are no valid actions, so don't mess with summary nor sender
		}

		// Fallback when no visible actions were mapped
		if( ( notificationInfo.notificationFlags & 2 ) != 2 && 
			( notificationInfo.notificationFlags & 0x20 ) != 32 ) 
		{
			//category based default quick actions
			switch( notificationInfo.category.ordinal() )
			{
			// Reached only when bits 2 and 0x20 of notificationFlags are both clear. Cases go by
			// the category's ordinal; ordinal 3 and any ordinal above 12 leave summary and sender
			// unchanged.
			case 0:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				notificationInfo.summary = context.getString( 2131755102 );
				break;

			case 1:
				notificationInfo.summary = context.getString( 2131755273 );
				// Ordinal 1 is the only case that also sets the sender.
				notificationInfo.sender = context.getString( 2131755035 );
				break;

			case 2:
				notificationInfo.summary = context.getString( 2131755067 );
				break;
			default:
				break;
			} // end of switch
		} // end of fallback
	}

	// Sets the incoming notification's status depending on the existing notification and its status
	@Override
	public void mapStatus( NotificationInfo incomingInfo, NotificationInfo existingInfo )
	{
		// This form compares text when matching duplicates; subclasses can call the three-argument
		// form with false to ignore it.
		mapStatus(incomingInfo,existingInfo,true);
	}

	// includeText is passed on to the content comparison
	public void mapStatus( NotificationInfo incomingInfo, NotificationInfo existingInfo, boolean includeText )
	{
		// Status values as named in the logs: 1 NEW, 2 NEW_SILENT, 3 UPDATED, 4 DISMISSED, 6 DNS.
		// Every branch that sets a status also sets id to the current time. An existing status
		// outside 1 to 6 leaves incomingInfo unchanged.
		boolean sendToDevice = NotificationFilter.getInstance().shouldSendToDevice( incomingInfo );

		if( ! sendToDevice ) // Do Not Send (DNS)
		{
			// A blocked notification still counts as UPDATED when it repeats an active existing
			// one with matching content.
			if( existingInfo != null
				&& existingInfo.isActive()
				&& existingInfo.matchesDuplicate( incomingInfo, includeText ) )
			{
				incomingInfo.status = 3;
				GncsCore.logDebug( TAG + "mapStatus -> shouldSendToDevice 'no': existing 'shouldSend' TRUE, incoming set to UPDATED, content matches" );
			}
			else
			{
				incomingInfo.status = 6;
				GncsCore.logDebug( TAG + "mapStatus -> shouldSendToDevice 'no': incoming set to 'DNS'" );
			}

			incomingInfo.id = System.currentTimeMillis();
			return;
		}
		else
		{
			if( existingInfo == null )
			{
				incomingInfo.status = 1;
				incomingInfo.id = System.currentTimeMillis();
				GncsCore.logDebug( TAG + "mapStatus -> shouldSendToDevice 'yes': no existing, incoming set to NEW" );
				return;
			}

			String logLineStart = TAG + "mapStatus -> shouldSendToDevice 'yes': existing " + NotificationUtils.notificationStatusName( existingInfo.status ) + ", ";

			if( 1 == existingInfo.status )
			{
				// Arrived within 800ms of the existing notification
				if( incomingInfo.timestamp - existingInfo.timestamp < 800L )
				{
					incomingInfo.status = 1;
					GncsCore.logDebug( logLineStart + "incoming set to NEW, arrived within 800ms of each other" );
				}
				else if( existingInfo.matchesDuplicate( incomingInfo, includeText ) )
				{
					incomingInfo.status = 3;
					GncsCore.logDebug( logLineStart + "incoming set to UPDATED, appears as repost of same content (send silently)" );
				}
				else if( (existingInfo.notificationFlags & 8) != 0 && ((incomingInfo.notificationFlags & 8) != 0)  
				&& ! existingInfo.matchesDuplicate( incomingInfo, includeText ) )
				{
					// Both notifications alert only once
					incomingInfo.status = 3;
					GncsCore.logDebug( logLineStart + "incoming set to UPDATED, arrived more than 800ms of each other, content mismatch, alert only once TRUE (send silently)" );
				}
				else
				{
					incomingInfo.status = 1;
					GncsCore.logDebug( logLineStart + "incoming set to NEW, arrived more than 800ms of each other, content mismatch" );
				}
				incomingInfo.id = System.currentTimeMillis();
				return;
			}
			else if( 3 == existingInfo.status )
			{
				if( ! existingInfo.matchesDuplicate( incomingInfo, includeText ) )
				{
					incomingInfo.status = 1;
					GncsCore.logDebug( logLineStart + "incoming set to NEW, content mismatch" );
				}
				else
				{
					incomingInfo.status = 3;
					GncsCore.logDebug( logLineStart + "incoming set to UPDATED, content matches" );
				}
				incomingInfo.id = System.currentTimeMillis();
			}
			else if( 2 == existingInfo.status )
			{
				if( ! existingInfo.matchesDuplicate( incomingInfo, includeText ) )
				{
					incomingInfo.status = 1;
					GncsCore.logDebug( logLineStart + "incoming set to NEW, content mismatch" );
				}
				else
				{
					incomingInfo.status = 3;
					GncsCore.logDebug( logLineStart + "incoming set to UPDATED, content matches" );
				}
				incomingInfo.id = System.currentTimeMillis();
			}
			else if( 4 == existingInfo.status )
			{
				if( ! existingInfo.matchesDuplicate( incomingInfo, includeText ) )
				{
					incomingInfo.status = 1;
					GncsCore.logDebug( logLineStart + "incoming set to NEW, content mismatch" );
				}
				else
				{
					// A matching repeat of a dismissed notification stays dismissed.
					incomingInfo.status = 4;
					GncsCore.logDebug( logLineStart + "incoming set to DISMISSED, content mismatch" );
				}
				incomingInfo.id = System.currentTimeMillis();
			}
			else if( 5 == existingInfo.status )
			{
				// Against existing status 5, a matching repeat becomes NEW_SILENT, but an incoming
				// call is always NEW.
				if( existingInfo.matchesDuplicate( incomingInfo, includeText ) && incomingInfo.category != NotificationCategory.INCOMING_CALL )
				{
					incomingInfo.status = 2;
					GncsCore.logDebug( logLineStart + "incoming set to NEW_SILENT, content matches, type not 'INCOMING_CALL' (" + incomingInfo.category.name() +")" );
				}
				else
				{
					incomingInfo.status = 1;
					GncsCore.logDebug( logLineStart + "incoming set to NEW, incoming type " + incomingInfo.category.name() );
				}
				incomingInfo.id = System.currentTimeMillis();
			}
			else if( 6 == existingInfo.status )
			{
				incomingInfo.id = System.currentTimeMillis();
				// An existing DNS entry never blocks: the incoming one becomes NEW without a
				// content check.
				incomingInfo.status = 1;
				GncsCore.logDebug( logLineStart + "incoming set to NEW, incoming type " + incomingInfo.category.name() );
			}

		} // if-else end (DO_NOT_SEND)
	}

}

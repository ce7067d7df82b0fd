/*
 * Holds one notification as a set of mutable public fields, moves it through Parcel, and decides
 * whether two records describe the same message. writeToParcel and the Parcel constructor must
 * keep the same field order, since each works by position. matchesDuplicate and isSameAs compare
 * title, text and subtitle, optionally within a time window. isReplacedBy applies a looser
 * containment test to records from one SMS source package. Fields declared from tag onward are not
 * parcelled, so after a round trip they hold their declared initial values.
 */
package notifications;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.db.schema.NotificationPref;

import constraint.util.ConstraintConversions;

import parcel.CreatorFactory;

import enums.AncsAttributeIds;

import app.contacts.ContactHandler;

import gncs.core.GncsCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class NotificationInfo implements Parcelable {
    public static final Parcelable.Creator<NotificationInfo> CREATOR = new CreatorFactory(12);
    /**
     * Strings start empty rather than null. Color, iconRes, priority and postTime start at -1, and
     * status starts at 1, which isActive counts as active.
     */
    public NotificationCategory category = NotificationCategory.OTHER;
    public String channelId = "";
    public String conversationKey = "";
    public int count = 0;
    public int defaults = 0;
    public int color = -1;
    public int iconRes = -1;
    public int importance = 0;
    public ArrayList<NotificationPref> items = new ArrayList();
    public long lastUpdated = 0L;
    public String extraText = "";
    public String extraTitle = "";
    public String extraSummary = "";
    public int priority = -1;
    public int progress = 0;
    public int maxProgress = 0;
    public String sender = "";
    public String shortcutId = "";
    public int status = 1;
    public long postTime = -1L;
    public String summary = "";
    public long id = 0L;
    public String key = "";
    public long timestamp = 0L;
    public String title = "";
    public String text = "";
    public String subtitle = "";
    public String sourceLabel = "";
    public String sourcePackage = "";
    public boolean autoCancel = false;
    public int visibility = 0;
    // The other columns of notification_info. The names above that differ from their column:
    // id = statusTimestamp, text = subTitle, subtitle = message, sender = positiveAction,
    // summary = negativeAction, conversationKey = phoneNumber, key = cacheKey, postTime = cacheId,
    // count = notificationId, sourceLabel = notificationKey, sourcePackage = packageName,
    // category = type, timestamp = postTime, items = actions.
    public String tag;
    public String groupKey;
    public String overrideGroupKey;
    public long whenMillis;
    public int positiveActionIndex = -1;
    public int negativeActionIndex = -1;
    public int notificationFlags;
    /** ANCS event flags: 1 silent, 2 important, 4 pre-existing. */
    public int eventFlags;
    public int extraFlags;
    /** The Android category of the notification (Notification.category), column category. */
    public String categoryName;
    public int numEvents;
    public boolean isGroup;
    public String tickerText;
    /** Title used when the notification leaves it empty; not stored. */
    public String fallbackTitle;

    public NotificationInfo() {
    }

    /**
     * Joins the parts with colons and leaves out the package when it is null. buildKey(7, "pkg",
     * "k") gives "7:pkg:k" and buildKey(7, null, "k") gives "7:k"; a null key is written as the
     * text null.
     */
    public static String buildKey(long id, String packageName, String key) {
        return packageName == null ? new String(String.valueOf(id) + ":" + key) : new String(String.valueOf(id) + ":" + packageName + ":" + key);
    }

    /**
     * Treats two records as duplicates when title, text and subtitle each match; with checkTime,
     * the timestamps must also lie within 5000 of each other, inclusive. For each field, two nulls
     * count as equal, while null against any non-null value, even an empty string, does not.
     */
    public final boolean matchesDuplicate(NotificationInfo other, boolean checkTime) {
        // Handlers are looked up by the source package followed by ":0", for example "pkg:0".
        String handlerKey = ConstraintConversions.concat(this.sourcePackage, ":0");
        String fallbackKey = ConstraintConversions.concat(this.sourcePackage, ":0");
        HashMap handlerClasses = ContactHandler.handlerClasses;
        Class handlerClass;
        if(handlerClasses.containsKey(handlerKey)) {
            handlerClass = (Class)handlerClasses.get(handlerKey);
        } else if(handlerClasses.containsKey(fallbackKey)) {
            handlerClass = (Class)handlerClasses.get(fallbackKey);
        } else {
            handlerClass = null;
        }

        // The handler for the source package is resolved, but the comparison below does not consult it
        ContactHandler handler = null;
        if(handlerClass != null) {
            try {
                // Handler classes need a public no-argument constructor. Any failure to build one
                // is logged through GncsCore, and the default handler is used instead.
                handler = (ContactHandler)handlerClass.getConstructor().newInstance();
            } catch(Exception e) {
                GncsCore.logExceptionByName(e);
            }
        }

        if(handler == null) {
            handler = ContactHandler.defaultHandler;
        }

        if(checkTime) {
            // Example: timestamps 20000 and 15000 give diff 5000, inside the window. Timestamps
            // 20001 and 15000 give 5001, so the result is false even when every text field
            // matches.
            long diff = this.timestamp - other.timestamp;
            // Both were posted within five seconds of each other
            boolean withinWindow = diff >= -5000L && diff <= 5000L;

            // Fails when exactly one title is null, or both are non-null and differ; the text and
            // subtitle checks follow the same pattern.
            if((this.title != null || other.title != null) && (this.title == null || !this.title.equals(other.title))) {
                return false;
            }

            if((this.text != null || other.text != null) && (this.text == null || !this.text.equals(other.text))) {
                return false;
            }

            if(((this.subtitle != null || other.subtitle != null) && (this.subtitle == null || !this.subtitle.equals(other.subtitle))) || !withinWindow) {
                return false;
            }
        } else {
            if((this.title != null || other.title != null) && (this.title == null || !this.title.equals(other.title))) {
                return false;
            }

            if((this.text != null || other.text != null) && (this.text == null || !this.text.equals(other.text))) {
                return false;
            }

            if((this.subtitle != null || other.subtitle != null) && (this.subtitle == null || !this.subtitle.equals(other.subtitle))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Alias for matchesDuplicate with the same arguments and result.
     */
    public final boolean isSameAs(NotificationInfo other, boolean checkTime) {
        return matchesDuplicate(other, checkTime);
    }

    /**
     * Applies only to records from the SMS source package tested below, and only when the other
     * record has a non-empty subtitle. It reports whether that subtitle overlaps this record's
     * text or subtitle, containing it or being contained by it. When the subtitle is the MMS
     * placeholder, the other title is used instead and is also compared with this title. Example:
     * this.text "See you at 6" and other.subtitle "See you" give true.
     */
    public final boolean isReplacedBy(NotificationInfo other) {
        boolean replaced = false;

        if(other.subtitle != null && (!TextUtils.isEmpty(other.subtitle)) && ("com.garmin.gncs.sms".equals(this.sourcePackage))) {
            String mmsText = other.subtitle;
            // A null other title ends the check with false. An empty other title matches any
            // non-empty field, since every string contains the empty string.
            if("New MMS Received".equals(mmsText)) {
                mmsText = other.title;
                if(mmsText == null) {
                    return false;
                }

                if(!TextUtils.isEmpty(this.title)) {
                    // This sets replaced outright; the two checks below OR into it.
                    replaced = this.title.contains(mmsText) || mmsText.contains(this.title);
                }
            }

            if(!TextUtils.isEmpty(this.text)) {
                replaced |= this.text.contains(mmsText) || mmsText.contains(this.text);
            }

            if(!TextUtils.isEmpty(this.subtitle)) {
                replaced |= this.subtitle.contains(mmsText) || mmsText.contains(this.subtitle);
                return replaced;
            }
        }

        return replaced;
    }

    /**
     * Returns a new list of the entries whose enabled flag is false, in list order; a null items
     * list gives an empty list.
     */
    public final ArrayList getVisibleItems() {
        ArrayList visibleItems = new ArrayList();
        if(this.items != null) {
            Iterator iter = this.items.iterator();
            while(iter.hasNext()) {
                NotificationPref entry = (NotificationPref)iter.next();
                if(!entry.enabled) {
                    visibleItems.add(entry);
                }
            }
        }

        return visibleItems;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Status values 1, 2 and 3 count as active and every other value as inactive; new records
     * start at 1.
     */
    public final boolean isActive() {
        boolean active;
        switch(this.status) {
            case 1:
            case 2:
            case 3: {
                active = true;
                break;
            }
            default: {
                active = false;
            }
        }

        return active;
    }

    /**
     * Writes fields by position. The Parcel constructor reads them in exactly this order, so any
     * field added, removed or moved here must change there too.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.key);
        parcel.writeLong(this.postTime);
        parcel.writeInt(this.count);
        parcel.writeString(this.sourceLabel);
        parcel.writeString(this.sourcePackage);
        parcel.writeString(this.extraText);
        parcel.writeString(this.extraTitle);
        parcel.writeString(this.extraSummary);
        // Category is stored by ordinal, so reordering NotificationCategory constants would change
        // the meaning of parcels already written.
        parcel.writeInt(this.category.ordinal());
        parcel.writeLong(this.lastUpdated);
        parcel.writeLong(this.timestamp);
        parcel.writeInt(this.priority);
        parcel.writeInt(this.visibility);
        parcel.writeInt(this.importance);
        parcel.writeInt(this.defaults);
        parcel.writeString(this.channelId);
        parcel.writeInt(this.progress);
        parcel.writeInt(this.maxProgress);
        int tempBool = this.autoCancel ? 1 : 0;
        parcel.writeInt(tempBool);
        // Status is written through AncsAttributeIds.ordinal and read back by indexing
        // AncsAttributeIds.values(6), so the two calls must agree on each status's index.
        parcel.writeInt(AncsAttributeIds.ordinal(this.status));
        parcel.writeLong(this.id);
        parcel.writeString(this.shortcutId);
        parcel.writeString(this.title);
        parcel.writeString(this.text);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.sender);
        parcel.writeString(this.summary);
        parcel.writeInt(this.color);
        parcel.writeInt(this.iconRes);
        parcel.writeString(this.conversationKey);
        // Entries are written as a count, then each entry with flags 0; items must not be null
        // here.
        parcel.writeInt(this.items.size());
        Iterator localIterator = this.items.iterator();

        while(localIterator.hasNext()) {
            parcel.writeParcelable(((NotificationPref)localIterator.next()), 0);
        }
    }

    /**
     * Rebuilds a record from the layout writeToParcel produces. The defaults are assigned again
     * first, and fields not read below keep their declared initial values.
     */
    public NotificationInfo(Parcel parcel) {
        this.category = NotificationCategory.OTHER;
        this.channelId = "";
        this.conversationKey = "";
        this.count = 0;
        this.defaults = 0;
        this.color = -1;
        this.iconRes = -1;
        this.importance = 0;
        this.items = new ArrayList();
        this.lastUpdated = 0L;
        this.extraText = "";
        this.extraTitle = "";
        this.extraSummary = "";
        this.priority = -1;
        this.progress = 0;
        this.maxProgress = 0;
        this.sender = "";
        this.shortcutId = "";
        this.status = 1;
        this.postTime = -1L;
        this.summary = "";
        this.id = 0L;
        this.key = "";
        this.timestamp = 0L;
        this.title = "";
        this.text = "";
        this.subtitle = "";
        this.sourceLabel = "";
        this.sourcePackage = "";
        this.autoCancel = false;
        this.visibility = 0;
        this.key = parcel.readString();
        this.postTime = parcel.readLong();
        this.count = parcel.readInt();
        this.sourceLabel = parcel.readString();
        this.sourcePackage = parcel.readString();
        this.extraText = parcel.readString();
        this.extraTitle = parcel.readString();
        this.extraSummary = parcel.readString();
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        this.category = NotificationCategory.values()[parcel.readInt()];
        this.lastUpdated = parcel.readLong();
        this.timestamp = parcel.readLong();
        this.priority = parcel.readInt();
        this.visibility = parcel.readInt();
        this.importance = parcel.readInt();
        this.defaults = parcel.readInt();
        this.channelId = parcel.readString();
        this.progress = parcel.readInt();
        this.maxProgress = parcel.readInt();
        // Any value other than 1 reads as false.
        boolean tempBool = parcel.readInt() == 1;
        this.autoCancel = tempBool;
        this.status = AncsAttributeIds.values(6)[parcel.readInt()];
        this.id = parcel.readLong();
        this.shortcutId = parcel.readString();
        this.title = parcel.readString();
        this.text = parcel.readString();
        this.subtitle = parcel.readString();
        this.sender = parcel.readString();
        this.summary = parcel.readString();
        this.color = parcel.readInt();
        this.iconRes = parcel.readInt();
        this.conversationKey = parcel.readString();
        // Reads exactly as many entries as the count gives, each with NotificationPref's class
        // loader so the entry class can be found.
        int sz = parcel.readInt();
        this.items = new ArrayList();

        int idx;
        for(idx = 0; idx < sz; ++idx) {
            this.items.add(((NotificationPref)parcel.readParcelable(NotificationPref.class.getClassLoader())));
        }

    }
}

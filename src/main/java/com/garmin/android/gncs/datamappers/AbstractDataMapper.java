/*
 * Picks and runs the mapper that turns a raw NotificationData into the display fields of its
 * NotificationInfo. A static registry maps "package:version" keys to mapper classes and is filled
 * from code or from a JSON list. getDataMapper tries the exact version, then version 0, then a
 * dialer mapper for calls and dialer apps, and otherwise a generic mapper. mapData is a fixed
 * template that calls the subclass hooks in order: extras, fields, actions, status. It then adds a
 * default SMS reply when needed and finishes by tidying the title, text and subtitle.
 */
package com.garmin.android.gncs.datamappers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.garmin.android.gncs.R;

import gncs.core.GncsCore;

import app.crash.model.SmartNotifsUtil;

import java.util.Hashtable;
import java.util.Map;

import app.logging.LogChannel;

import app.db.schema.NotificationPref;

import notifications.NotificationCategory;
import notifications.NotificationData;
import notifications.NotificationInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply the five mapping hooks; the order they run in is fixed by the final mapData.
 */
public abstract class AbstractDataMapper
{

    private static final String TAG = AbstractDataMapper.class.getSimpleName();

    /**
     * Keys are "package:version"; a later registration for the same key replaces the earlier
     * class.
     */
    private static Map<String, Class<? extends AbstractDataMapper>> mPackageMappers = new Hashtable<>();

    /**
     * Example: for package "a.b" and version 5 the lookup tries "a.b:5" and then "a.b:0". A
     * registered class takes priority over the call and dialer checks.
     */
    public static AbstractDataMapper getDataMapper(Context context, NotificationData data, int removedCategoryVersion) {
        String pkg = data.info.sourcePackage;
        String packageString = pkg + ":" + removedCategoryVersion;
        String defaultPackageString = pkg + ":" + 0;
        Class<? extends AbstractDataMapper> dataMapperClass = null;

        // First check exact package version match
        if (mPackageMappers.containsKey(packageString)) {
            dataMapperClass = mPackageMappers.get(packageString);
        } else if (mPackageMappers.containsKey(defaultPackageString)) {
            dataMapperClass = mPackageMappers.get(defaultPackageString);
        }

        if (dataMapperClass != null) {
            try {
                // Requires a public no-argument constructor; if creation fails, the error is
                // logged and selection falls through to the dialer and generic choices.
                return dataMapperClass.getConstructor().newInstance();
            } catch (Exception e) {
                GncsCore.logExceptionByName(e);
            }
        }
        // Use the dialer data mapper for dialer apps and incoming calls
        boolean isIncomingCall = data.info.category == NotificationCategory.INCOMING_CALL;
        boolean existsDialerPackage = SmartNotifsUtil.hasDialerPackage(context, data.info.sourcePackage);
        if (isIncomingCall || existsDialerPackage) {
            return new DialerDataMapper();
        }

        // Use default
        return new GenericDataMapper();
    }

    /**
     * Expects an array of objects with packageName and className, plus an optional appVersion that
     * defaults to 0. A class that cannot be found is skipped. Any other error stops the loop, but
     * entries already registered stay in place.
     */
    public static void loadDynamicDataMappers(String jsonArrayText) {
        try {
            final JSONArray jsonArray = new JSONArray(jsonArrayText);

            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);

                final String plainPackageName = jsonObject.getString("packageName");
                final int removedCategoryVersion = jsonObject.optInt("appVersion", 0);
                final String className = jsonObject.getString("className");

                try {
                    registerDataMapper(plainPackageName, removedCategoryVersion, (Class<? extends AbstractDataMapper>) Class.forName(className));
                } catch (ClassNotFoundException cnfe) {
                    // skip data mappers whose class does not exist
                    continue;
                }

            }
        } catch (Throwable t) {
            LogChannel.forTag("GNCS#").error("AbstractDataMapper" + "loadDynamicDataMappers, check remote config", t);
        }
    }

    /**
     * Call this method to register your own custom data mapper for a specific package name and version
     */
    public static void registerDataMapper(String packageName, int packageVersion, Class<? extends AbstractDataMapper> clazz) {
        // Version 0 acts as the fallback for every version of the package in getDataMapper.
        String packageString = packageName + ":" + packageVersion;
        mPackageMappers.put(packageString, clazz);
    }

    /**
     * Map our special extras into the notification data
     */
    public abstract void mapExtras(NotificationData data);

    public abstract void mapFields(NotificationData data);

    public abstract void mapAdvancedActions(NotificationData data, NotificationInfo newNotification, Context context);

    public abstract void mapSimpleActions(Context context, NotificationInfo newNotification);

    /**
     * Compare to the previous cached notification and copy over any values when needed
     */
    public abstract void mapStatus(NotificationInfo newNotification, NotificationInfo existingNotification);

    /**
     * Must receive data with a non-null info. The steps write into data.info, so their order
     * matters: later steps see and can overwrite the fields set by earlier ones.
     */
    public final void mapData(Context context, NotificationData data) {
        NotificationInfo newNotification = data.info;
        if (newNotification == null) {
            throw new IllegalArgumentException("Must have non-null parameters to mapExtras");
        }

        // Map our special extras from the notification bundle
        mapExtras(data);

        // mapFields runs only when extras left the title or the subtitle empty.
        if (TextUtils.isEmpty(newNotification.title) || TextUtils.isEmpty(newNotification.subtitle)) {
            mapFields(data);
        }
        // For SMS without a conversation key, the title is used if it is a global phone number,
        // and otherwise the text is used if it is one.
        if (newNotification.category == NotificationCategory.SMS && TextUtils.isEmpty(newNotification.conversationKey)) {
            if ((!TextUtils.isEmpty(newNotification.title) && PhoneNumberUtils.isGlobalPhoneNumber(newNotification.title))) {
                newNotification.conversationKey = newNotification.title;
            } else if (!TextUtils.isEmpty(newNotification.text) && PhoneNumberUtils.isGlobalPhoneNumber(newNotification.text)) {
                newNotification.conversationKey = newNotification.text;
            }
        }

        mapAdvancedActions(data, newNotification, context);
        mapSimpleActions(context, newNotification);

        // A default reply is added only for SMS with no advanced actions whose conversation key is
        // a phone number.
        if ((data.actions == null || data.actions.isEmpty()) && newNotification.category == NotificationCategory.SMS
                && PhoneNumberUtils.isGlobalPhoneNumber(newNotification.conversationKey)) {

            boolean hasPrompt = false;
            for (NotificationPref pref : newNotification.items) {
                // An item with modeCode 2 counts as an existing prompt, which suppresses the
                // default one.
                if (pref.modeCode == 2) {
                    hasPrompt = true;
                    break;
                }
            }
            if (newNotification.positiveActionIndex < 0 && !hasPrompt) {
                //Default Action
                String dialerLabel = context.getString(R.string.default_reply_label);
                // The new item is appended, so its index is the old list size; for example, with 3
                // items, positiveActionIndex becomes 3.
                newNotification.items.add(new NotificationPref(94, dialerLabel, true, 2, true));
                newNotification.sender = dialerLabel;
                newNotification.positiveActionIndex = newNotification.items.size() - 1;
            }
        }

        // data.cached is passed as it is, so subclasses decide how to handle a missing cached
        // entry.
        mapStatus(newNotification, data.cached);

        // Clean-up runs last so it sees every field the hooks produced.
        cleanUpNotificationFields(context, newNotification);
    }

    /**
     * Compares fields using copies reduced to printable ASCII, but edits the raw fields. It
     * removes a repeated title from the text, and repeated text from the subtitle. It then fills
     * an empty title from the text, the fallbackTitle or the app label.
     */
    private void cleanUpNotificationFields(Context context, NotificationInfo newNotification) {
        String cleanTitle = "";
        String cleanText = "";

        String cleanSubtitle = "";
        if (!TextUtils.isEmpty(newNotification.title)) {
            // Removes every character outside 0x20 to 0x7E. If nothing is left, for example with a
            // fully non-Latin title, the raw title is kept, so such a title still counts as
            // non-empty.
            cleanTitle = newNotification.title.replaceAll("[^\\x20-\\x7E]", "");
            if (TextUtils.isEmpty(cleanTitle)) {
                cleanTitle = newNotification.title;
            }
        }
        if (!TextUtils.isEmpty(newNotification.text)) {
            cleanText = newNotification.text.replaceAll("[^\\x20-\\x7E]", "");
            if (TextUtils.isEmpty(cleanText)) {
                cleanText = newNotification.text;
            }
        }
        if (!TextUtils.isEmpty(newNotification.subtitle)) {
            cleanSubtitle = newNotification.subtitle.replaceAll("[^\\x20-\\x7E]", "");
            if (TextUtils.isEmpty(cleanSubtitle)) {
                cleanSubtitle = newNotification.subtitle;
            }
        }

        // trim redundant title information from beginning of text and subtitle fields
        if (!TextUtils.isEmpty(cleanTitle) && !TextUtils.isEmpty(cleanText) && cleanText.startsWith(cleanTitle)) {
            // The cut is made in the raw text, just after the characters that make up the title.
            int end = newNotification.text.startsWith(newNotification.title)
                    ? newNotification.title.length() : cleanPrefixEnd(newNotification.text, cleanTitle.length());
            // Example: title "Ann" and text "Ann: hi" give end 3 and text ": hi", which
            // stripSpecialCharacters turns into "hi".
            newNotification.text = newNotification.text.substring(end);
            newNotification.text = stripSpecialCharacters(newNotification.text);
            cleanText = newNotification.text.replaceAll("[^\\x20-\\x7E]", "");
            if (TextUtils.isEmpty(cleanText)) {
                cleanText = newNotification.text;
            }
        }

        // trim redundant text information from beginning of subtitle fields
        if (!TextUtils.isEmpty(cleanText) && !TextUtils.isEmpty(cleanSubtitle) && cleanText.equals(cleanSubtitle)) {
            // When text and subtitle clean to the same string, the text is dropped so it is not
            // shown twice.
            newNotification.text = "";
            cleanText = "";
        } else if (!TextUtils.isEmpty(cleanText) && !TextUtils.isEmpty(cleanSubtitle) && cleanSubtitle.startsWith(cleanText)){
            // Example: cleaned text "hi" and subtitle "hi - more" cut the subtitle to " - more",
            // and stripping then leaves "more".
            int i = newNotification.subtitle.indexOf(cleanText);
            newNotification.subtitle = newNotification.subtitle.substring(i + cleanText.length());
            newNotification.subtitle = stripSpecialCharacters(newNotification.subtitle);
        }

        // if title is empty move text to title
        if (TextUtils.isEmpty(cleanTitle) && !TextUtils.isEmpty(cleanText)) {
            // cleanTitle is updated too, so the fallback steps below are skipped.
            newNotification.title = newNotification.text;
            newNotification.text = "";
            cleanTitle = cleanText;
        }

        // title is still empty fallbackTitle is set
        if (TextUtils.isEmpty(cleanTitle) && !TextUtils.isEmpty(newNotification.fallbackTitle)) {
            newNotification.title = newNotification.fallbackTitle;
        }

        // title is still empty even after fallbackTitle
        if (TextUtils.isEmpty(cleanTitle)) {
            try {
                // Uses the installed app's label as the title; if the lookup fails, the error is
                // logged and the title is left unchanged.
                PackageManager pm = context.getPackageManager();
                newNotification.title = pm.getApplicationLabel(pm.getApplicationInfo(newNotification.sourcePackage, 0)).toString();
            } catch (Exception ex) {
                GncsCore.logExceptionByName(ex);
            }
        }
    }

    // Offset in raw just after its first cleanLength printable ASCII characters
    private int cleanPrefixEnd(String raw, int cleanLength) {
        // Counts printable characters while walking raw. Example: a raw string of one invisible
        // character followed by "Ann: hi", with cleanLength 3, returns 4.
        int end = 0;
        int count = 0;
        while (end < raw.length() && count < cleanLength) {
            char c = raw.charAt(end);
            if (c >= 0x20 && c <= 0x7E) {
                count++;
            }
            end++;
        }
        return end;
    }

    //Strip common start-of-string separators
    private String stripSpecialCharacters(String string) {
        // Skips leading newlines, commas, hyphens, colons, semicolons and spaces. Example: ", -
        // hi" becomes "hi"; an empty string is returned unchanged.
        int i = 0;
        String separators = "\n,-:; ";
        while (i < string.length()) {
            char c = string.charAt(i);
            if (separators.contains("" + c)) {
                i++;
            } else {
                break;
            }
        }
        if (i > 0) {
            return string.substring(i);
        } else {
            return string;
        }
    }
}

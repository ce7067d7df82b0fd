/*
 * Maps Android package names to notification categories and builds per-app ContactEntry records,
 * either from a stored JSON app list or from the installed packages. One static table, filled once
 * when the class loads, backs getAppInfo and is reachable under three public field names.
 * Subclasses decide how a notification is categorized, whether an app is enabled, whether a
 * notification goes to the device, and how app info is updated. getInstance hands back the
 * concrete filter from the Injector.
 */
package app.settings.ui;

import app.crash.model.SmartNotifsUtil;

import android.content.Context;
import android.content.pm.PackageManager;

import com.garmin.android.framework.util.inject.Injector;
import com.garmin.android.gncs.GNCSListenerService;

import gncs.core.GncsCore;

import java.util.HashMap;
import java.util.Hashtable;

import notifications.ContactEntry;
import notifications.NotificationCategory;
import notifications.NotificationInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationFilter {
    /**
     * A Hashtable rejects null keys, so a lookup with a null package name throws
     * NullPointerException rather than returning null. Assigned in the static block below, before
     * the two alias fields are initialized, so those aliases never see null.
     */
    public static final Hashtable<String, NotificationCategory> categoryByPackage;

    /**
     * Subclasses resolve the category for one notification; GetCategory forwards to this method.
     */
    public abstract NotificationCategory getCategory(GNCSListenerService listenerService, String notificationId, String packageName);

    /**
     * Per-package enablement; parseAppList and getAppInfo record a matching enabled flag on each
     * ContactEntry.
     */
    public abstract boolean isAppEnabled(String packageName);

    /**
     * Final gate applied to each notification before it is forwarded.
     */
    public abstract boolean shouldSendToDevice(NotificationInfo notificationInfo);

    /**
     * Forwards its three arguments unchanged, in the same positions, so the second and third
     * values land in getCategory's notificationId and packageName slots.
     */
    public NotificationCategory GetCategory(GNCSListenerService listenerService, String packageName, String androidCategory) {
        return getCategory(listenerService, packageName, androidCategory);
    }

    /**
     * Subclasses apply a ContactEntry, for example one built by parseAppList or getAppInfo, to
     * their stored state.
     */
    public abstract void updateAppInfo(Context context, ContactEntry contactEntry);

    public NotificationFilter() {
    }

    static {
        // Each package below appears once, so no put overwrites an earlier one; a repeated key
        // would keep only the last category.
        categoryByPackage = new Hashtable();
        // The five com.garmin.gncs keys are pseudo-packages, not installed apps; getAppInfo tests
        // for exactly these five names before any package lookup.
        categoryByPackage.put("com.garmin.gncs.phone.incoming", NotificationCategory.INCOMING_CALL);
        categoryByPackage.put("com.garmin.gncs.phone.missed", NotificationCategory.MISSED_CALL);
        categoryByPackage.put("com.garmin.gncs.voicemail", NotificationCategory.VOICEMAIL);
        categoryByPackage.put("com.garmin.gncs.sms", NotificationCategory.SMS);
        categoryByPackage.put("com.garmin.gncs.calendar", NotificationCategory.SCHEDULE);
        categoryByPackage.put("com.google.android.email", NotificationCategory.EMAIL);
        categoryByPackage.put("com.google.android.gm", NotificationCategory.EMAIL);
        categoryByPackage.put("com.yahoo.mobile.client.android.mail", NotificationCategory.EMAIL);
        categoryByPackage.put("com.fsck.k9", NotificationCategory.EMAIL);
        categoryByPackage.put("com.outlook.Z7", NotificationCategory.EMAIL);
        categoryByPackage.put("org.kman.AquaMail", NotificationCategory.EMAIL);
        categoryByPackage.put("com.maildroid", NotificationCategory.EMAIL);
        categoryByPackage.put("com.android.email", NotificationCategory.EMAIL);
        categoryByPackage.put("com.samsung.android.email.provider", NotificationCategory.EMAIL);
        categoryByPackage.put("com.microsoft.office.outlook", NotificationCategory.EMAIL);
        categoryByPackage.put("com.google.android.calendar", NotificationCategory.SCHEDULE);
        categoryByPackage.put("com.android.calendar", NotificationCategory.SCHEDULE);
        categoryByPackage.put("com.samsung.android.calendar", NotificationCategory.SCHEDULE);
        categoryByPackage.put("com.htc.calendar", NotificationCategory.SCHEDULE);
        categoryByPackage.put("com.asus.calendar", NotificationCategory.SCHEDULE);
        categoryByPackage.put("com.google.android.apps.plus", NotificationCategory.SOCIAL);
        categoryByPackage.put("com.google.android.apps.fireball", NotificationCategory.SOCIAL);
        categoryByPackage.put("com.facebook.katana", NotificationCategory.SOCIAL);
        categoryByPackage.put("com.facebook.orca", NotificationCategory.SOCIAL);
        categoryByPackage.put("com.twitter.android", NotificationCategory.SOCIAL);
        categoryByPackage.put("com.whatsapp", NotificationCategory.SOCIAL);
        categoryByPackage.put("com.linkedin.android", NotificationCategory.SOCIAL);
        categoryByPackage.put("jp.naver.line.android", NotificationCategory.SOCIAL);
        categoryByPackage.put("com.tencent.mm", NotificationCategory.SOCIAL);
        categoryByPackage.put("com.tencent.mobileqq", NotificationCategory.SOCIAL);
        categoryByPackage.put("com.immomo.momo", NotificationCategory.SOCIAL);
        categoryByPackage.put("com.xiaomi.channel", NotificationCategory.SOCIAL);
        categoryByPackage.put("com.jb.gosms", NotificationCategory.SMS);
        categoryByPackage.put("de.shapeservices.impluslite", NotificationCategory.SMS);
        categoryByPackage.put("de.shapeservices.implus", NotificationCategory.SMS);
        categoryByPackage.put("com.google.android.talk", NotificationCategory.SMS);
        categoryByPackage.put("com.google.android.apps.babel", NotificationCategory.SMS);
        categoryByPackage.put("com.samsung.android.messaging", NotificationCategory.SMS);
        categoryByPackage.put("com.google.android.apps.messaging", NotificationCategory.SMS);
        categoryByPackage.put("com.p1.chompsms", NotificationCategory.SMS);
        categoryByPackage.put("com.android.mms.service", NotificationCategory.SMS);
        categoryByPackage.put("com.android.mms", NotificationCategory.SMS);
        categoryByPackage.put("com.garmin.android.apps.connectmobile", NotificationCategory.HEALTH_AND_FITNESS);
        categoryByPackage.put("com.garmin.android.apps.vivokid", NotificationCategory.HEALTH_AND_FITNESS);
        categoryByPackage.put("com.garmin.android.apps.vivokid.beta", NotificationCategory.HEALTH_AND_FITNESS);
        categoryByPackage.put("com.google.android.apps.magazines", NotificationCategory.NEWS);
        categoryByPackage.put("com.ubercab", NotificationCategory.OTHER);
        categoryByPackage.put("me.lyft.android", NotificationCategory.OTHER);
        categoryByPackage.put("com.google.android.googlequicksearchbox", NotificationCategory.OTHER);
        categoryByPackage.put("com.samsung.android.incallui", NotificationCategory.INCOMING_CALL);
        categoryByPackage.put("com.android.incallui", NotificationCategory.INCOMING_CALL);
        categoryByPackage.put("com.samsung.vvm", NotificationCategory.VOICEMAIL);
    }

    /** The same table as categoryByPackage. */
    public static final Hashtable<String, NotificationCategory> appCategories = categoryByPackage;
    /**
     * Alias of the same Hashtable object, so a put through any of the three names is visible
     * through all of them.
     */
    public static final Hashtable<String, NotificationCategory> packageCategories = categoryByPackage;

    public static NotificationFilter getInstance() {
        // The object registered in the Injector under HandlerThreadHolder is cast to this abstract
        // type.
        return (NotificationFilter) Injector.singletonOf(HandlerThreadHolder.class);
    }

    /**
     * Expects a JSON array of objects, each with packageName, type and enabled, and returns the
     * entries keyed by package name.
     */
    public static HashMap<String, ContactEntry> parseAppList(Context context, String appListJSON) {
        HashMap<String, ContactEntry> contactEntries = new HashMap();
        try {
            JSONArray appListArray = new JSONArray(appListJSON);
            for (int i = 0; i < appListArray.length(); i++) {
                JSONObject app = appListArray.getJSONObject(i);
                String packageName = app.getString("packageName");
                // type is an ordinal into NotificationCategory.values(); a value outside that
                // range throws ArrayIndexOutOfBoundsException, which the catch below does not
                // handle.
                NotificationCategory type = NotificationCategory.values()[app.getInt("type")];
                boolean enabled = app.getBoolean("enabled");
                // A package listed twice keeps only its last entry, because put replaces the
                // earlier value for the same key.
                contactEntries.put(packageName, new ContactEntry(packageName, SmartNotifsUtil.getAppLabel(context, packageName), type, enabled));
            }
        } catch (JSONException ex) {
            // Entries parsed before the malformed element stay in the map, so a bad third element
            // still returns the first two.
            GncsCore.logExceptionWithTag("Error reading blocked app list. ", ex);
        }
        // Empty input such as "[]" yields an empty map.
        return contactEntries;
    }

    /**
     * Returns null when the package is not installed; every entry it returns has enabled set to
     * false.
     */
    public static ContactEntry getAppInfo(Context context, String packageName, PackageManager pkgManager) {
        // Built-in pseudo-packages are not installed apps, so they skip the package lookup
        if (packageName.equals("com.garmin.gncs.phone.incoming") || packageName.equals("com.garmin.gncs.phone.missed") || packageName.equals("com.garmin.gncs.voicemail") || packageName.equals("com.garmin.gncs.sms") || packageName.equals("com.garmin.gncs.calendar")) {
            // The category here is always found, since the static block maps all five
            // pseudo-packages.
            return new ContactEntry(packageName, SmartNotifsUtil.getAppLabel(context, packageName), (NotificationCategory) categoryByPackage.get(packageName), false);
        }
        try {
            // Used only to confirm the package exists; the returned PackageInfo is discarded, and
            // NameNotFoundException routes to the null return.
            pkgManager.getPackageInfo(packageName, 0);
            NotificationCategory category = (NotificationCategory) categoryByPackage.get(packageName);
            if (category == null) {
                // An installed app that is absent from the table, such as an unlisted game, is
                // categorized as OTHER.
                category = NotificationCategory.OTHER;
            }
            return new ContactEntry(packageName, SmartNotifsUtil.getAppLabel(context, packageName), category, false);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

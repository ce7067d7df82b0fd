/*
 * Static helpers for notification handling. registerListener and unregisterListener add or remove
 * a single NotificationActionHandler on both the dispatcher's listeners and the default EventBus.
 * Other helpers convert degrees to and from a 2^31-based int scale, turn action lists to and from
 * JSON, map type strings to NotificationCategory, and resolve package labels. notifyAccessRequired
 * combines the access checks: it tests the listener setting and service binding, applies a 24-hour
 * limit kept in shared preferences, and then schedules a delayed main-thread task.
 */
package app.crash.model;

import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.internal.Intrinsics;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;
import android.widget.EdgeEffect;

import com.garmin.android.framework.util.inject.Injector;
import com.garmin.android.gncs.GNCSListenerService;

import app.core.Logger2;
import app.db.schema.NotificationPref;
import app.layout.NotificationUtils;
import app.settings.ui.ConfigRestrictions;
import app.settings.ui.NotificationFilter;
import app.voicereply.NotificationActionHandler;
import gncs.core.GncsCore;
import app.logging.LogChannel;
import notifications.NotificationCategory;
import notifications.NotificationDispatcher;
import notifications.NotificationInfo;
import tasks.ContextRunnable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SmartNotifsUtil {
    public static final String TAG = "d0";
    public static boolean sHasPendingRequest;
    public static boolean sIsInitialized;



    /**
     * Does nothing when a handler already exists, so repeated calls leave one handler in the
     * dispatcher's listener list and one EventBus subscription; unregisterListener undoes both.
     */
    public static void registerListener() {
        if (NotificationActionHandler.instance == null) {
            NotificationActionHandler notificationActionHandler = new NotificationActionHandler();
            NotificationActionHandler.instance = notificationActionHandler;
            Injector.singletonOf(NotificationDispatcher.class).listeners.add(notificationActionHandler);
            EventBus.getDefault().register(notificationActionHandler);
        }
    }

    /**
     * Undoes registerListener in reverse order and drops the handler's pending actions; with no
     * handler registered, the call has no effect.
     */
    public static void unregisterListener() {
        NotificationActionHandler notificationActionHandler = NotificationActionHandler.instance;
        if (notificationActionHandler != null) {
            EventBus.getDefault().unregister(notificationActionHandler);
            Injector.singletonOf(NotificationDispatcher.class).listeners.remove(notificationActionHandler);
            notificationActionHandler.pendingActions.clear();
            NotificationActionHandler.instance = null;
        }
    }

    /**
     * Maps degrees onto an int scale where 180 degrees is 2^31. Example: 90.0 gives 2^31 * 90 /
     * 180 = 1073741824. The cast truncates toward zero, and 180.0 or more exceeds int range, so
     * Java clamps the result to Integer.MAX_VALUE.
     */
    public static int degreesToInt(double scaledValue) {
        return (int) ((2.147483648E9d * scaledValue) / 180.0d);
    }

    /**
     * Inverse of degreesToInt. Example: 1073741824 gives 90.0 and Integer.MIN_VALUE gives -180.0;
     * no int reaches +180.0.
     */
    public static double scaleToDegrees(int degrees) {
        return (((double) degrees) * 180.0d) / 2.147483648E9d;
    }

    /**
     * Reads a JSON array of action objects into NotificationPref entries; id, title and actionType
     * are required, while requiresInput and dismissAction default to false. Bad JSON or a missing
     * required key is logged and ends the loop, so the list keeps only the entries read before the
     * failure, possibly none.
     */
    public static ArrayList parseActions(String actionsAsString) {
        ArrayList arrayList = new ArrayList();
        try {
            JSONArray jSONArray = new JSONArray(actionsAsString);
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jsonObject = jSONArray.getJSONObject(i);
                int id = jsonObject.getInt("id");
                String string = jsonObject.getString("title");
                boolean requiresInput = jsonObject.optBoolean("requiresInput", false);
                boolean dismissAction = jsonObject.optBoolean("dismissAction", false);
                int parseActionType = NotificationUtils.parseActionType(jsonObject.getString("actionType"));
                String str = string;
                arrayList.add(new NotificationPref(id, str, requiresInput, parseActionType, dismissAction));
            }
        } catch (Exception e) {
            GncsCore.logExceptionByName(e);
        }
        return arrayList;
    }

    /**
     * Compares case-insensitively: "system" gives 3, "Context" gives 2, and any other text, null
     * included, gives 1, since equalsIgnoreCase returns false for null.
     */
    public static int parseActionScope(String str) {
        String ACTION_SCOPE_SYSTEM = "SYSTEM";
        String ACTION_SCOPE_CONTEXT = "CONTEXT";
        if (ACTION_SCOPE_SYSTEM.equalsIgnoreCase(str)) {
            return 3;
        }
        return ACTION_SCOPE_CONTEXT.equalsIgnoreCase(str) ? 2 : 1;
    }

    /**
     * Builds the array that parseActions reads, writing sourceId as id, label as title, enabled as
     * requiresInput and flagged as dismissAction. Any exception in the loop discards the array
     * built so far and yields an empty string, so one bad entry loses the whole list.
     */
    public static String serializeActions(ArrayList arrayList) {
        try {
            JSONArray jSONArray = new JSONArray();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                NotificationPref notificationPref = (NotificationPref) it.next();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", notificationPref.sourceId);
                jsonObject.put("title", notificationPref.label);
                jsonObject.put("requiresInput", notificationPref.enabled);
                jsonObject.put("dismissAction", notificationPref.flagged);
                String str;
                int actionType = notificationPref.modeCode;
                if (actionType == 1) {
                    str = "NEUTRAL";
                } else if (actionType == 2) {
                    str = "POSITIVE";
                } else if (actionType == 3) {
                    str = "NEGATIVE";
                } else {
                    // Unknown action types abort serialization.
                    throw new NullPointerException();
                }
                jsonObject.put("actionType", str);
                jSONArray.put(jsonObject);
            }
            return jSONArray.toString();
        } catch (Exception e) {
            GncsCore.logExceptionByName(e);
            return "";
        }
    }

    /**
     * Both branches return a new ArrayList, so the caller can add to it, unlike the fixed-size
     * Arrays.asList view.
     */
    public static ArrayList listOf(Object... elements) {
        if (elements.length == 0) {
            return new ArrayList();
        }
        return new ArrayList(Arrays.asList(elements));
    }


    /**
     * Posts under id 99 with one action that opens this app's system details page; posting id 99
     * again replaces this notification rather than adding a second one.
     */
    public static void showSettingsNotification(Context context) {
        NotificationManagerCompat notificationManagerBuilder = NotificationManagerCompat.from(context);
        NotificationCompat.Builder notificationBuilder = createAccessNotification(context, context.getString(2131755207));
        // FLAG_IMMUTABLE is OR-ed into the flags because newer Android releases refuse to create a
        // PendingIntent that states no mutability.
        notificationBuilder.addAction(0, context.getString(2131755261), PendingIntent.getActivity(context, 0, new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", context.getPackageName(), (String) null)), 134217728 | PendingIntent.FLAG_IMMUTABLE));
        notificationManagerBuilder.notify(99, notificationBuilder.build());
    }

    /** The screen mirroring page's name for tryStartIntent. */
    public static boolean startSettingsActivity(Context context, String chooserTitle, Intent tryIntent) {
        return tryStartIntent(context, chooserTitle, tryIntent);
    }

    /**
     * Returns false, with nothing started, when no activity resolves the intent. Otherwise it logs
     * chooserTitle, starts the intent directly with no chooser, and returns true even when
     * startActivity threw SecurityException, which is only logged; other exceptions reach the
     * caller.
     */
    public static boolean tryStartIntent(Context context, String chooserTitle, Intent tryIntent) {
        if (context.getPackageManager().queryIntentActivities(tryIntent, 65536).size() <= 0) {
            return false;
        }
        Logger2.d(TAG, "Open WiFi display settings: " + chooserTitle);
        try {
            context.startActivity(tryIntent);
        } catch (SecurityException e) {
            Logger2.d(TAG, e.toString());
        }
        return true;
    }

    /**
     * Logs a posted notification's package name and id between separator lines, skipping only
     * those with category "sys"; a null notification or null category is still logged. Exceptions
     * are logged with a tag, and other Throwables are reduced to their localized message.
     */
    public static void dumpNotificationInfo(StatusBarNotification postedNotification) {
        if (postedNotification.getNotification() == null || postedNotification.getNotification().category == null || !postedNotification.getNotification().category.equals("sys")) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("\n=================================================================================\n");
                String str = "SmartNotifsUtil: PostNotificationRunnable";
                sb.append(str);
                sb.append("\n");
                sb.append("PackageName: ");
                sb.append(postedNotification.getPackageName());
                sb.append("\nId: ");
                sb.append(postedNotification.getId());
                sb.append("\n=================================================================================");
                String NOTIFICATION_DUMP = sb.toString();
                ConfigRestrictions.getInstance().getClass();
                GncsCore.logDebug(NOTIFICATION_DUMP);
            } catch (Exception e) {
                String str = "SmartNotifsUtil: dumpNotificationInfo ";
                GncsCore.logExceptionWithTag(str, e);
            } catch (Throwable th) {
                GncsCore.logDebug("SmartNotifsUtil: dumpNotificationInfo -> " + th.getLocalizedMessage());
            }
        }
    }

    // Labels with emoji or symbols are dropped, unless a Japanese locale also finds Japanese text in them.
    public static ArrayList filterNonSupportedText(ArrayList allNotificationActions) {
        ArrayList filteredActions = new ArrayList(allNotificationActions.size());
        Iterator it = allNotificationActions.iterator();
        while (it.hasNext()) {
            NotificationPref notificationAction = (NotificationPref) it.next();
            String label = notificationAction.label;
            boolean hasSymbols = false;
            try {
                // find() scans the whole label, so one character in U+20A0 to U+32FF or in the
                // surrogate ranges flags it. That range also holds kana, so a kana-only label is
                // dropped unless the country is JP. A null label makes matcher throw, the empty
                // catch leaves hasSymbols false, and the action is kept.
                hasSymbols = Pattern.compile("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])")
                        .matcher(label).find();
            } catch (Exception e) {
            }
            if (hasSymbols) {
                if (Locale.getDefault().getCountry().equalsIgnoreCase("JP")) {
                    String japaneseLabel = notificationAction.label;
                    boolean hasJapanese = false;
                    try {
                        // U+3000 to U+303F also lies inside the first pattern's range, so on a JP
                        // device a label flagged only by such punctuation is kept, while one
                        // flagged only by surrogate-range characters is dropped.
                        hasJapanese = Pattern.compile("([\\u3041-\\u3096\\u30A0-\\u30FF\\u3400-\\u4DB5\\u4E00-\\u9FCB\\uF900-\\uFA6A\\u2E80-\\u2FD5\\uFF5F-\\uFF9F\\u3000-\\u303F])")
                                .matcher(japaneseLabel).find();
                    } catch (Exception e) {
                    }
                    if (hasJapanese) {
                        filteredActions.add(notificationAction);
                    }
                }
            } else {
                filteredActions.add(notificationAction);
            }
        }
        return filteredActions;
    }

    /**
     * Returns false for a null notification; otherwise returns true when any of title, text or
     * subtitle is non-empty, with TextUtils.isEmpty treating null and an empty string alike.
     */
    public static boolean hasContactInfo(final NotificationInfo notification) {
        if (notification == null) {
            return false;
        }
        if (!TextUtils.isEmpty(notification.title) || !TextUtils.isEmpty(notification.text) || !TextUtils.isEmpty(notification.subtitle)) {
            return true;
        }
        return false;
    }

    /**
     * packageName must not be null, since equals is called on it first. Six fixed names are
     * answered before any lookup. Other names go to PackageManager, and if the lookup throws, as
     * for an uninstalled package, or the context is null, the package name itself is returned.
     */
    public static String getAppLabel(Context context, String packageName) {
        if (packageName.equals("com.garmin.gncs.phone.incoming")) {
            return context.getString(2131755125);
        }
        if (packageName.equals("com.garmin.gncs.phone.missed")) {
            return context.getString(2131755204);
        }
        if (packageName.equals("com.garmin.gncs.voicemail")) {
            return context.getString(2131755360);
        }
        if (packageName.equals("com.garmin.gncs.sms")) {
            return context.getString(2131755295);
        }
        if (packageName.equals("com.garmin.gncs.calendar")) {
            return context.getString(2131755054);
        }
        if (packageName.equals("com.google.android.googlequicksearchbox")) {
            return "Google Now";
        }
        if (context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                if (applicationInfo != null) {
                    return packageManager.getApplicationLabel(applicationInfo).toString();
                }
            } catch (Exception e) {
            }
        }
        return packageName;
    }

    /**
     * Returns at once when the listener setting is on and the service is bound; when the setting
     * is on but the service is unbound, it requests a rebind and continues. Unless force is set,
     * it also returns if lastNotified in the "gncs" preferences falls within the last 24 hours.
     * Otherwise it posts ContextRunnable with argument 2 to the main looper, to run after 5000 ms.
     */
    public static void notifyAccessRequired(Context context, boolean force) {
        if (isNotificationListenerEnabled(context) && GNCSListenerService.serviceBound) {
            GncsCore.logDebug("SmartNotifsUtil: notifyNotificationAccessRequired -> service is bound.");
            return;
        }
        if (isNotificationListenerEnabled(context) && !GNCSListenerService.serviceBound) {
            GNCSListenerService.rebindService();
        }
        if (!force) {
            // 86400000 ms is 24 hours. Example: with nothing stored, lastNotified reads as 0,
            // which is never above the cutoff, so the task is posted.
            long cutoff = System.currentTimeMillis() - 86400000L;
            NotificationFilter.getInstance();
            if (context.getSharedPreferences("gncs", 4).getLong("lastNotified", 0L) > cutoff) {
                GncsCore.logDebug("SmartNotifsUtil: showNotification -> not notifying user about notification service not running since it has not been 24 hours since the last");
                return;
            }
        }
        new Handler(Looper.getMainLooper()).postDelayed(new ContextRunnable(context, 2), 5000L);
    }

    /**
     * Requires the enabled_notification_listeners secure setting to contain both the text
     * GNCSListenerService and this app's package name, as plain substrings of the whole setting. A
     * null setting gives false, because the flag stays false and is tested before contains is
     * called.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        boolean isPackageEnabledGNCS = false;
        String enabledPackages = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        String packageName = context.getPackageName();
        if (enabledPackages != null && enabledPackages.contains("GNCSListenerService")) {
            isPackageEnabledGNCS = true;
        }
        if (!isPackageEnabledGNCS || !enabledPackages.contains(packageName)) {
            return false;
        }
        return true;
    }

    /**
     * Returns an unposted builder on the "access_required" channel, with the message as both short
     * and expanded text and auto-cancel set. On API 26 and later the channel is created first with
     * IMPORTANCE_HIGH; repeating this with the same id updates that channel instead of adding
     * another.
     */
    public static NotificationCompat.Builder createAccessNotification(Context context, String message) {
        String title = context.getString(2131755255);
        NotificationManagerCompat notificationManagerBuilder = NotificationManagerCompat.from(context);
        int nOre = Build.VERSION.SDK_INT;
        if (nOre >= 26) {
            NotificationChannel channel = new NotificationChannel("access_required", title, NotificationManager.IMPORTANCE_HIGH);
            if (nOre >= 26) {
                notificationManagerBuilder.createNotificationChannel(channel);
            }
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "access_required");
        notificationBuilder.setSmallIcon(2131231016);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(message);
        notificationBuilder.setStyle(style);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setVibrate(new long[]{500, 1000});
        notificationBuilder.setPriority(2);
        notificationBuilder.setCategory("recommendation");
        return notificationBuilder;
    }


    /**
     * With a null context it falls back to the app context from ConfigRestrictions, and returns
     * false if that is null too. Returns true only when a dialer entry's package equals
     * desiredPackage exactly; any exception gives false.
     */
    public static boolean hasDialerPackage(Context context, String desiredPackage) {
        try {
            if (context == null) {
                context = ConfigRestrictions.getInstance().appContext;
                if (context == null) {
                    return false;
                }
            }
            Iterator it = getDialerActivities(context).iterator();
            while (it.hasNext()) {
                ResolveInfo info = (ResolveInfo) it.next();
                if (info.activityInfo != null && info.activityInfo.packageName != null && info.activityInfo.packageName.equals(desiredPackage)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Lists activities that resolve the DIAL action, leaving out one package by name. Any
     * exception, such as an entry with a null activityInfo, returns a new empty list rather than
     * the entries gathered so far.
     */
    public static ArrayList getDialerActivities(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ArrayList arrayList = new ArrayList();
            for (ResolveInfo matchingActivity : packageManager.queryIntentActivities(new Intent("android.intent.action.DIAL"), 0)) {
                if (!"com.zing.zalo".equals(matchingActivity.activityInfo.packageName)) {
                    arrayList.add(matchingActivity);
                }
            }
            return arrayList;
        } catch (Exception e) {
            return new ArrayList(0);
        }
    }

    /**
     * Builds prefixes "1.N" for N from java7Version to java7Version + 4 and tests java.version
     * against each; a missing property gives false. Example: 7 gives 1.7 through 1.11, so
     * "1.8.0_292" matches and "17.0.2" does not.
     */
    public static boolean isJavaVersionInRange(int java7Version) {
        ArrayList javaVersions = new ArrayList();
        for (int i = 0; i < 5; i++) {
            javaVersions.add("1." + (java7Version + i));
        }
        String property = System.getProperty("java.version");
        if (property != null) {
            Iterator it = javaVersions.iterator();
            while (it.hasNext()) {
                if (property.startsWith((String) it.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same as typeFromString: both pass the text unchanged to parseNotificationType.
     */
    public static NotificationCategory parseType(String typeName) {
        return parseNotificationType(typeName);
    }

    public static NotificationCategory typeFromString(String typeName) {
        return parseNotificationType(typeName);
    }

    public static ArrayList actionsFromString(String actionsAsString) {
        return parseActions(actionsAsString);
    }

    public static boolean isNotificationAccessEnabled(Context context) {
        return isNotificationListenerEnabled(context);
    }

    public static void setNotificationAccessRequested(Context context, boolean force) {
        notifyAccessRequired(context, force);
    }

    /**
     * valueOf needs the exact constant name, case included; an unknown name is logged on the
     * GNCSTrace channel and mapped to OTHER. A null name makes valueOf throw NullPointerException,
     * which this catch lets through.
     */
    public static NotificationCategory parseNotificationType(String connectIqNotificationTypeString) {
        try {
            return NotificationCategory.valueOf(connectIqNotificationTypeString);
        } catch (IllegalArgumentException e) {
            LogChannel.forName("GNCSTrace").log("Failed to convert value " + connectIqNotificationTypeString + " to NotificationType");
            return NotificationCategory.OTHER;
        }
    }

    /**
     * Collections.singletonList gives an immutable one-element list that accepts a null element;
     * the Kotlin null check on the list always passes.
     */
    public static List singletonListOf(Object element) {
        List singletonList = Collections.singletonList(element);
        Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(...)");
        return singletonList;
    }
}

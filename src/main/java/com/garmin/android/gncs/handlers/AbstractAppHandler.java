/*
 * Keeps a static registry from "key:version" strings to handler classes, and builds a new handler
 * from it on every lookup so callers can ask whether a notification should reach the device.
 * registerApplicationHandler fills the registry, either directly or through loadDynamicAppHandlers
 * reading a JSON array. getApplicationHandler sees only entries added before it runs. If nothing
 * matches or construction fails, it returns the handler given to setDefaultApplicationHandler,
 * which is null until that setter is called. Subclasses receive the decision made so far in
 * shouldSendToDevice and return the final one.
 */
package com.garmin.android.gncs.handlers;

import constraint.util.ConstraintConversions;

import java.util.HashMap;
import java.util.Map;

import gncs.core.GncsCore;

import app.logging.LogChannel;

import notifications.NotificationInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractAppHandler {

    private static final String TAG = "AbstractAppHandler: ";

    /**
     * Keys have the form notificationKey:appVersion, and registering the same key again replaces
     * the earlier class.
     */
    private static Map<String, Class<? extends AbstractAppHandler>> appHandlers = new HashMap<>();
    private static AbstractAppHandler defaultHandler = null;

    public static AbstractAppHandler getApplicationHandler(String notificationKey, int appVersion) {
        final String dynamicKey = notificationKey + ":" + appVersion;
        final String defaultKey = ConstraintConversions.concat(notificationKey, ":0");

        Class<? extends AbstractAppHandler> mappedAppHandlerClass = null;
        // The exact version wins, then defaultKey. For example, a class registered as ("pkg", 0)
        // serves a lookup of ("pkg", 57), because "pkg:57" is absent.
        if (appHandlers.containsKey(dynamicKey)) {
            mappedAppHandlerClass = appHandlers.get(dynamicKey);
        } else if (appHandlers.containsKey(defaultKey)) {
            mappedAppHandlerClass = appHandlers.get(defaultKey);
        }

        if (mappedAppHandlerClass != null) {
            try {
                // This needs a public no-argument constructor; any reflection failure is logged
                // and the default handler is returned instead.
                return mappedAppHandlerClass.getConstructor().newInstance();
            }
            catch (Exception e) {
                GncsCore.logExceptionWithTag(TAG + "getApplicationHandler", e);
            }
        }
        return defaultHandler;
    }

    public static void loadDynamicAppHandlers(String appsExcepions) {
        try {
            JSONArray appsArray = new JSONArray(appsExcepions);

            for (int i = 0; i < appsArray.length(); i++) {
                JSONObject appInfo = appsArray.getJSONObject(i);
                String packageName = appInfo.getString("packageName");
                // Entries without appVersion register under version 0, the fallback slot that
                // getApplicationHandler tries second.
                int appVersion = appInfo.optInt("appVersion", 0);
                String clazz = appInfo.getString("className");

                try {
                    Class<?> appClass = Class.forName(clazz);
                    registerApplicationHandler(packageName, appVersion, (Class<? extends AbstractAppHandler>) appClass);
                    GncsCore.logDebug(TAG + "loadDynamicAppHandlers -> added " + packageName + ", class " + appClass.getName());
                }
                catch (ClassNotFoundException e) {
                    // An unknown class name skips only this entry, and the loop goes on to the
                    // next.
                    GncsCore.logExceptionWithTag(TAG + "loadDynamicAppHandlers", e);
                }
            }

        } catch (Throwable e){
            // Malformed JSON, or an entry missing packageName or className, ends the loop here;
            // entries registered before it stay in place.
            LogChannel.forTag("GNCS#").error(TAG + "loadDynamicAppHandlers -> check remote config", e);
        }
    }

    public static void registerApplicationHandler(String notificationKey, int appVersion, Class<? extends AbstractAppHandler> handlerClass) {
        appHandlers.put(notificationKey + ":" + appVersion, handlerClass);
    }

    public static void setDefaultApplicationHandler(AbstractAppHandler handler) {
        defaultHandler = handler;
    }

    public abstract boolean shouldSendToDevice(NotificationInfo notificationInfo, boolean toSend);
}

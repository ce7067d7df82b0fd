/*
 * Runs before each test's Application is created and puts process-wide state back to a fresh
 * start, all by reflection so it needs no compile-time link to the classes. It first resets
 * androidx.startup, ProcessLifecycleOwner and NotificationManagerCompat's caches, then ends what
 * the previous test's app left running, and only then clears the app's singletons. The order
 * matters: the listener service and the application are read from their static instance fields
 * before those fields are set to null, so their shutdown methods can still be called. A missing
 * androidx.startup or lifecycle-process is skipped; any other reflection failure throws and stops
 * the test run.
 */
package com.garmin.android.apps.ltlink;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric creates a new Application for every test but keeps the sandbox class loader, so static
 * singletons of androidx survive from one test to the next. Reset the ones that bind to the Application
 * before it is created: androidx.startup's AppInitializer (else initializers such as lifecycle-process'
 * run only for the first test) and ProcessLifecycleOwner's counters/registry; also the app's LinkManager, its local
 * broadcast manager, the default EventBus and the music module's session state, which would keep the previous test's screens,
 * link and player. What the last test's app left running (listener modules, notification sender,
 * connection handles) is ended first.
 * Registered in META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public class AndroidxSingletonReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Class<?> ai = Class.forName("androidx.startup.AppInitializer");
            Field f = ai.getDeclaredField("sInstance");
            f.setAccessible(true);
            // With the singleton null, the next AppInitializer.getInstance builds a new one bound
            // to the new Application, so initializers run again.
            f.set(null, null);
        } catch (ClassNotFoundException ignored) {
            // no androidx.startup
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        try {
            Class<?> plo = Class.forName("androidx.lifecycle.ProcessLifecycleOwner");
            // Tries each name in turn and takes the first field that exists.
            Object owner = staticField(plo, "newInstance", "sInstance");
            set(owner, 0, "startedCounter", "mStartedCounter");
            set(owner, 0, "resumedCounter", "mResumedCounter");
            set(owner, true, "pauseSent", "mPauseSent");
            set(owner, true, "stopSent", "mStopSent");
            Class<?> reg = Class.forName("androidx.lifecycle.LifecycleRegistry");
            Constructor<?> c = reg.getConstructor(Class.forName("androidx.lifecycle.LifecycleOwner"));
            set(owner, c.newInstance(owner), "registry", "mRegistry");
        } catch (ClassNotFoundException ignored) {
            // no lifecycle-process
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // androidx.core's cache of the notification access setting: it keeps the last non-null
        // value, so access granted in one test would still read as granted in the next.
        try {
            Class<?> nmc = Class.forName("androidx.core.app.NotificationManagerCompat");
            setStatic(nmc, null, "sEnabledNotificationListeners");
            // An empty set rather than null, so no package reads as having notification access
            // until the new test grants it.
            setStatic(nmc, new java.util.HashSet<String>(), "sEnabledNotificationListenerPackages");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // What the last test's app started and nothing ends between tests: its notification
        // listener's module threads (the host destroys the listener), its notification sender loop
        // (unsubscribed as the app does) and the characteristics of its head-unit connection.
        try {
            Class<?> listener = Class.forName("com.garmin.android.gncs.GNCSListenerService");
            Object service = listener.getField("instance").get(null);
            // onDestroy runs only for a listener whose modules are still set, i.e. one still
            // running from the previous test.
            if (service != null && listener.getField("modules").get(service) != null) {
                ((android.app.Service) service).onDestroy();
            }
            Field instance = Class.forName("com.garmin.android.apps.ltlink.LTLinkApplication").getDeclaredField("instance");
            instance.setAccessible(true);
            Object last = instance.get(null);
            if (last != null) {
                // Called on the previous application while its instance field still holds it; the
                // field is read again and only emptied later through prefs and the other resets.
                last.getClass().getMethod("unsubscribeAncs").invoke(last);
            }
            for (Object c : Class.forName("app.bluetooth.GattCharacteristic").getEnumConstants()) {
                Object entry = c.getClass().getField("entry").get(c);
                // Drops the object each characteristic's entry held in its third field from the
                // last connection.
                entry.getClass().getField("third").set(entry, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The app's own process-wide singletons: the link and the event bus its screens use.
        try {
            // With the default instance null, the next EventBus.getDefault builds a new bus, so
            // subscribers registered by the previous test receive nothing more.
            setStatic(Class.forName("org.greenrobot.eventbus.EventBus"), null, "defaultInstance");
            setStatic(Class.forName("app.bluetooth.LinkManager"), null, "instance");
            setStatic(Class.forName("R.LocalBroadcastManager"), null, "instance");
            // AppSettings keeps the first Application's preferences for good: empty them.
            Field app = Class.forName("com.garmin.android.apps.ltlink.LTLinkApplication").getDeclaredField("instance");
            app.setAccessible(true);
            // Only after a first test has made an application; commit writes synchronously so the
            // new test starts with empty prefs.
            if (app.get(null) != null) {
                Object prefs = Class.forName("app.config.AppSettings").getField("prefs").get(null);
                ((android.content.SharedPreferences) prefs).edit().clear().commit();
            }
            // Notification forwarding: the listener's bound state (the host binds it anew), the
            // databases (built again in the new app's files) and the HU's action handler.
            Class<?> listener = Class.forName("com.garmin.android.gncs.GNCSListenerService");
            setStatic(listener, false, "serviceBound");
            setStatic(listener, false, "connected");
            setStatic(listener, false, "rebinding");
            // Set to null only now, after its onDestroy above has run on the old instance.
            setStatic(listener, null, "instance");
            setStatic(Class.forName("com.garmin.android.gncs.persistence.GNCSNotificationDatabase"), null, "instance");
            setStatic(Class.forName("com.garmin.android.gncs.persistence.GNCSApplicationsDatabase"), null, "instance");
            setStatic(Class.forName("app.voicereply.NotificationActionHandler"), null, "instance");
            // The speech-to-text listener the HU's voice support starts (registered on the old bus).
            setStatic(Class.forName("app.voicereply.SttListener"), null, "instance");
            Class<?> music = Class.forName("com.garmin.android.music.AdvancedMusicControlModule");
            setStatic(music, null, "activeController");
            setStatic(music, null, "activeSessionChangedListener");
            // The map page's hand-over of a place shared into the app.
            Class<?> map = Class.forName("app.landing.MapFragment");
            setStatic(map, null, "instance");
            setStatic(map, false, "hasPendingLocation");
            setStatic(map, null, "pendingLocation");
            // ShareIntoAppTest's awaitParse waits for this flag to become non-null, so it must
            // start each test as null.
            setStatic(map, null, "pendingFlag");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> c, Object v, String name) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on this class itself, not inherited ones.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, v);
    }

    private static Object staticField(Class<?> c, String... names) throws ReflectiveOperationException {
        for (String n : names) {
            try { Field f = c.getDeclaredField(n); f.setAccessible(true); return f.get(null); } catch (NoSuchFieldException ignored) { }
        }
        // Reached only when no name matched; the message lists every name tried, joined by "/".
        throw new NoSuchFieldException(String.join("/", names));
    }

    private static void set(Object o, Object v, String... names) throws ReflectiveOperationException {
        for (String n : names) {
            // Looks only at fields declared on the object's own class, sets the first that exists
            // and returns.
            try { Field f = o.getClass().getDeclaredField(n); f.setAccessible(true); f.set(o, v); return; } catch (NoSuchFieldException ignored) { }
        }
        throw new NoSuchFieldException(String.join("/", names));
    }
}

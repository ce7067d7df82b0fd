/*
 * Walks the app's first screens as a user starting it would, under Robolectric with native
 * graphics at a fixed 360x640 dp xhdpi size. launch() grants permissions, binds the notification
 * listener and resolves the launcher activity, then loops: build the activity, run the services it
 * started, drain the looper, dump its visible views and save a PNG, advance one second, and take
 * the class of the next started activity. The loop stops after three screens or when no activity
 * with a component was started. runStartedServices() runs twice per screen, so services started
 * during set-up and during the idle second both get created.
 */
package com.garmin.android.apps.ltlink.launch;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmin.android.apps.ltlink.AppTestRunner;
import com.garmin.android.gncs.GNCSListenerService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import standin.HeadUnitStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test (no *Test name): launched by LaunchApp. Starts the app from the manifest's launcher,
 * runs the services it starts and the main looper, then prints each activity that comes on
 * screen with its visible view tree (a stand-in head unit is in range) and writes a screenshot of it under target/screenshots.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchAppRun {
    /** What the user grants when the app asks. */
    static final String[] PERMISSIONS = {
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
            "android.permission.POST_NOTIFICATIONS", "android.permission.RECORD_AUDIO"};

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The car: a stand-in head unit in range, connected as the phone's hands-free headset.
        HeadUnitStandIn.install(app, "00:11:22:AA:BB:CC", "Head Unit");
        // Granted before any activity is built, so every screen finds them already held.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The user gave the app notification access, so the host binds its notification listener.
        ComponentName listener = new ComponentName(app, GNCSListenerService.class);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", listener.flattenToString());
        // Created and told it is connected by hand, with no host bind.
        Robolectric.buildService(GNCSListenerService.class).create().get().onListenerConnected();
        System.out.println("notification listener bound: " + listener.getClassName());
        PackageManager pm = app.getPackageManager();
        // This launcher intent also builds the first activity; later screens are built with the
        // intent that started them.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = pm.queryIntentActivities(intent, 0);
        // Takes the first match; List.get throws if the manifest declares no launcher activity.
        String name = launchers.get(0).activityInfo.name;
        // At most three screens; name turns null when nothing more is started.
        for (int screen = 0; screen < 3 && name != null; screen++) {
            System.out.println("activity on screen: " + name);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            runStartedServices(app);
            // Runs the tasks already due on the main looper without moving its clock.
            ShadowLooper.idleMainLooper();
            View root = controller.get().getWindow().getDecorView();
            dump(root, 0);
            // Written relative to the working directory and named by the activity's simple class
            // name, so a class shown twice overwrites its earlier file.
            screenshot(root, "target/screenshots/" + cls.getSimpleName() + ".png");
            // Let the screen's own timers run (the splash moves on after 750 ms).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            runStartedServices(app);
            // Pops the next started activity; an intent without a component also ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
            name = intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
        }
    }

    /** Services the app started: each is created and gets its start command, as on a device. */
    private static void runStartedServices(Application app) throws Exception {
        // Drains the started-service queue until it is empty, so a service started during
        // another's startCommand is run in the same pass.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
            System.out.println("service started: " + cls.getName());
            // startCommand(0, 1): no flags, and start id 1 for every service.
            Robolectric.buildService(cls, started).create().startCommand(0, 1);
        }
    }

    private static void screenshot(View root, String png) throws Exception {
        // The decor view must already be laid out, since its width and height size the bitmap.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File file = new File(png).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + file);
    }

    private static void dump(View v, int depth) {
        // An invisible or gone view is skipped with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // Uses the id's resource entry name when it resolves, otherwise the id in hex.
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception e) { sb.append(" #0x").append(Integer.toHexString(v.getId())); }
        }
        // Bounds relative to the parent as left,top then width x height, e.g. " [16,40 120x48]".
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}

/*
 * Runs LaunchAppRun through JUnitCore from a main method, prints each failure's header and stack
 * trace to stderr, and exits with 0 on success or 1 otherwise.
 */
package com.garmin.android.apps.ltlink.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** "Starts" the app on the JVM: runs {@link LaunchAppRun} (a Robolectric run) through JUnitCore. */
public final class LaunchApp {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(LaunchAppRun.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader());
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}

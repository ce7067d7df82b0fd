/*
 * A RobolectricTestRunner that switches on content-provider installation in each sandbox before
 * every test, so the manifest's providers start ahead of Application.onCreate.
 */
package com.garmin.android.apps.ltlink;

import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * RobolectricTestRunner that also creates the ContentProviders declared in the manifest before
 * Application.onCreate (as a device does). Needed for ProcessLifecycleOwner (lifecycle-process) and
 * androidx.startup initializers. Robolectric 4.18 has the switch but nothing turns it on.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        TestEnvironment env = ((AndroidSandbox) sandbox).getTestEnvironment();
        // The setter is looked up by name at run time; if the environment has no such method,
        // getMethod throws and the test fails before it starts.
        env.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(env, true);
        // The switch is set first because super.beforeTest creates the application, which reads
        // it.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}

/*
 * Looks up class loaders and reads the ignoreTcl flag once when the class loads, then runs a
 * BooleanPrivilegedAction through AccessController.doPrivileged.
 */
package support;

import java.security.AccessController;

public abstract class ClassLoaders
{
    /** Set from the logback.ignoreTCL system property. */
    public final static boolean ignoreTcl;

    public static ClassLoader classLoaderOf(Object object)
    {
        if (object == null) {
            throw new NullPointerException("Argument cannot be null");
        } else {
            ClassLoader classLoader = object.getClass().getClassLoader();
            // Classes from the bootstrap loader, such as String, report null here, so the system
            // class loader is returned instead.
            return classLoader == null ? ClassLoader.getSystemClassLoader() : classLoader;
        }
    }

    static {
        String property = null;

        try {
            property = System.getProperty("logback.ignoreTCL", (String)null);
        } catch (SecurityException e) {
        }

        // If reading the property is denied, the flag stays false; otherwise only a
        // case-insensitive "true" sets it.
        if (property != null) {
            ignoreTcl = Boolean.valueOf(property).booleanValue();
        } else {
            ignoreTcl = false;
        }

        AccessController.doPrivileged(new BooleanPrivilegedAction());
    }
}

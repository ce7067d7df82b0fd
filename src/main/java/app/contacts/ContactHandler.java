/*
 * Static, mutable registry mapping key strings to ContactHandler subclasses, next to one shared
 * base-class instance in defaultHandler.
 */
package app.contacts;

import java.util.HashMap;

/** Per-app contact handlers, registered under "package:version". */
public class ContactHandler {
    public static final HashMap<String, Class<? extends ContactHandler>> handlerClasses = new HashMap<>();
    public static ContactHandler defaultHandler = new ContactHandler();
}

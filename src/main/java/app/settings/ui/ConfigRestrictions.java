/*
 * A process-wide holder reached through getInstance or its alias get, created on first use with
 * every field at its default. Only the primary and secondary action switches start on, and both
 * sets start empty.
 */
package app.settings.ui;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import notifications.NotificationCategory;

/** How notifications are forwarded: which actions they offer and what is never sent. */
public final class ConfigRestrictions {
    /**
     * Stays null until the first getInstance call creates it.
     */
    public static ConfigRestrictions instance;

    public Context appContext;
    /** Packages whose actions that need text input are not offered. */
    public final Set<String> packages = new HashSet<>();
    /** Categories never sent to the head unit. */
    public final Set<NotificationCategory> restrictedCategories = new HashSet<>();
    public boolean preferWearableActions = false;
    public boolean useFallbackActions = false;
    public boolean disableSimpleActions = false;
    public boolean showPrimaryAction = true;
    public boolean showSecondaryAction = true;

    public static ConfigRestrictions getInstance() {
        if (instance == null) {
            instance = new ConfigRestrictions();
        }
        return instance;
    }

    public static ConfigRestrictions get() {
        return getInstance();
    }
}

/*
 * Wraps the private music_player_preferences file, which stores the preferred player as a package
 * name, an activity class name and an app name. getPlayer rebuilds a ComponentName from the first
 * two. clear removes all three in a single edit.
 */
package preferences;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import app.core.Logger2;
import app.logging.LogChannel;

/** The music-player preferences: the player the user prefers and the one that played last. */
public final class ClickCallback {
    public static final Logger2 logger = LogChannel.getLogger("MC#MusicPlayerPrefs");
    private final SharedPreferences preferences;

    public ClickCallback(Context context) {
        this.preferences = context.getSharedPreferences("music_player_preferences", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /** The preferred player's media-button component, or null when none is stored. */
    public ComponentName getPlayer() {
        String packageName = preferences.getString("default_music_player", null);
        String className = preferences.getString("default_music_player_activityInfo", null);
        // Both parts must be present: a package without a class, or a class without a package,
        // yields null.
        return packageName == null || className == null ? null : new ComponentName(packageName, className);
    }

    public void clear() {
        // apply writes to disk asynchronously, while the in-memory values change at once.
        preferences.edit().remove("default_music_player").remove("default_music_player_activityInfo")
                .remove("default_music_player_app_name").apply();
    }
}

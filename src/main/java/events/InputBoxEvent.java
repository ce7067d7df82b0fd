/*
 * Immutable event bundling a keyboard feature, an on/off flag and the text. All three are stored
 * as given, with no null check on text.
 */
package events;

import app.device.protocol.KeyboardFeature;

/** Keyboard text, or the keyboard opened or closed, on the head unit. */
public final class InputBoxEvent {
    public final KeyboardFeature feature;
    public final boolean enabled;
    public final String text;

    public InputBoxEvent(KeyboardFeature feature, boolean enabled, String text) {
        this.feature = feature;
        this.enabled = enabled;
        this.text = text;
    }
}

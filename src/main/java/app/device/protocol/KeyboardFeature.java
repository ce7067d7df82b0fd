/*
 * Names four keyboard-related features; the constants carry only ordinals, no explicit codes.
 */
package app.device.protocol;

public enum KeyboardFeature {
    SupportedFeatures, KeyCode, Keyboard, KeyboardStatus
}

/*
 * Holds ordinal-to-case tables, built once when the class loads, for switch statements over
 * RemoteState and ButtonIcon. Any slot not assigned stays 0.
 */
package app.inputbox;

import model.RemoteState;

// Switch lookup tables indexed by enum ordinal
public abstract class ButtonKeyMap {

    public static final int[] $SwitchMap$model$RemoteState;

    static {
        int[] stateMap = new int[RemoteState.values().length];
        try {
            // Only the RemoteState at ordinal 3 maps to case 1; every other state reads 0.
            stateMap[3] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$model$RemoteState = stateMap;
        // Each ButtonIcon ordinal maps to ordinal plus one, for example NEXT at ordinal 2 gives
        // case 3.
        int[] iconMap = new int[ButtonIcon.values().length];
        try {
            iconMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iconMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iconMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iconMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iconMap[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            iconMap[5] = 6;
        } catch (NoSuchFieldError e) {}
    }
}

/*
 * Enumerates offline-mode menu actions; listeners dispatch by ordinal, so constant order matters.
 */
package app.settings;

public enum OfflineModeAction {
    RestartAsOfflineMode,
    RestartAsNormalMode,
    DisconnectHU,
    DisableHfCheckForThisPhone,
    EnableGLogger,
    MoveLogToExternalStorage,
    SendLogByEmail,
}

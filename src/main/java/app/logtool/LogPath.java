/*
 * Three constants with no fields or methods; the values differ only by name and ordinal.
 */
package app.logtool;

/** The places the debug screen's log tool works with. */
public enum LogPath {
    LogFolder, ExternalStorageFolder, ZipPath
}

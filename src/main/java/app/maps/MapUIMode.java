/*
 * Modes passed to MapApi.setMapUIMode.
 */
package app.maps;

public enum MapUIMode {
    DEFAULT,
    PREVIEW,
    SEGMENT;
}

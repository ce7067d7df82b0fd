/*
 * Map backends; MapViewDelegate reports GOOGLE.
 */
package app.maps;

public enum MapProvider {
    GOOGLE,
    BAIDU,
    HERE,
    NULL;
}

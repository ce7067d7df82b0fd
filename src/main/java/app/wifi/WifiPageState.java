/*
 * One static flag shared app-wide; it is false until code sets it.
 */
package app.wifi;

/** Wi-Fi came back on while the Miracast or status page was shown. */
public final class WifiPageState {
    public static boolean wifiRestored;

    private WifiPageState() {
    }
}

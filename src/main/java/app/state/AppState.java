/*
 * A static flag with a private constructor; it starts false.
 */
package app.state;

/** The user skipped pairing on the landing screen and browses the app without a head unit. */
public final class AppState {
    public static boolean pendingLanding;

    private AppState() {
    }
}

/*
 * Plain mutable holder of two flags and a session object.
 */
package user.unlock;

import C2.IntentLocationParser;

public final class UserUnlockState {

    public boolean unlocked;

    public IntentLocationParser session;

    public boolean ready;
}

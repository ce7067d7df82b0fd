/*
 * Reports whether the context's user is unlocked, asking the UserManager system service.
 */
package user.unlock;

import android.content.Context;
import android.os.UserManager;

public abstract class UserUnlockChecker {

    public static boolean isUserUnlocked2(Context context) {
        return context.getSystemService(UserManager.class).isUserUnlocked();
    }

}

/*
 * An android.os.Binder subclass that declares no members.
 */
package app.bluetooth;

import android.os.Binder;

public final class ServiceBinder extends Binder {
}

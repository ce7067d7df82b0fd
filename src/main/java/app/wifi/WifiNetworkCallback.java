/*
 * Turns ConnectivityManager network callbacks into ConnectionEvent posts on the default EventBus:
 * Available when a network becomes usable and Lost when it goes. Which network it was is not
 * passed on.
 */
package app.wifi;

import android.net.ConnectivityManager;
import android.net.Network;

import events.ConnectionEvent;
import events.NetworkStatus;

import org.greenrobot.eventbus.EventBus;

/** Tells the pages when the phone's default network comes and goes. */
public final class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {
    @Override
    public void onAvailable(Network network) {
        EventBus.getDefault().post(new ConnectionEvent(NetworkStatus.Available));
    }

    @Override
    public void onLost(Network network) {
        EventBus.getDefault().post(new ConnectionEvent(NetworkStatus.Lost));
    }
}

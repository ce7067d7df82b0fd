/*
 * Moves location callbacks from whichever thread calls them onto a Handler's looper, then calls
 * the matching MapFragment method there. Each callback becomes a message with its own code, and
 * handleMessage maps the code back to a call.
 */
package app.location.search;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.landing.MapFragment;

public final class MainThreadLocationListener implements Handler.Callback, LocationListener {
    public final MapFragment listener;
    public final Handler handler;

    public MainThreadLocationListener(MapFragment listener, Looper looper) {
        this.listener = listener;
        // With a null looper the Handler binds to the calling thread's looper instead.
        if (looper == null) {
            this.handler = new Handler(this);
        } else {
            this.handler = new Handler(looper, this);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 444:
                listener.onLocationChanged((Location) msg.obj);
                return true;

            case 445:
                listener.onProviderDisabled((String) msg.obj);
                return true;

            case 446:
                listener.onProviderEnabled((String) msg.obj);
                return true;

            case 447:
                // Status changes are not forwarded to the listener
                return true;

            // Returning false leaves any other message code to the Handler's own handling.
            default:
                return false;
        }
    }

    public void onLocationChanged(Location location) {
        handler.obtainMessage(444, location).sendToTarget();
    }

    public void onProviderDisabled(String provider) {
        handler.obtainMessage(445, provider).sendToTarget();
    }

    public void onProviderEnabled(String provider) {
        handler.obtainMessage(446, provider).sendToTarget();
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
        Object[] objs = {provider, extras};
        // The status goes in arg1 and the provider and extras in obj, but handleMessage drops this
        // message.
        handler.obtainMessage(447, status, -1, objs).sendToTarget();
    }
}

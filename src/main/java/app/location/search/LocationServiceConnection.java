/*
 * Binds to the tracking location service as soon as it is built, and registers map listeners with
 * it. Each listener is wrapped in a MainThreadLocationListener so its callbacks run on the main
 * thread. Listeners are kept in a map from listener to wrapper. addListener registers the wrapper
 * at once if the service is already connected, and onServiceConnected registers every stored
 * wrapper once the binder arrives. A ReentrantLock guards the service reference and the map's own
 * monitor guards the map; the two are never held at the same time.
 */
package app.location.search;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import app.landing.MapFragment;

import com.garmin.android.apps.ltlink.LTLinkApplication;
import com.garmin.android.apps.ltlink.lastmile.map.location.TrackingLocationService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class LocationServiceConnection implements ServiceConnection {
    public final ReentrantLock lock;
    public final Condition connected;
    public TrackingLocationService service;
    /**
     * Keys are the MapFragments and values their wrappers; entries outlive a disconnect, so the
     * next connection registers them again.
     */
    public final HashMap listeners;

    public LocationServiceConnection(Context application) {
        this.lock = new ReentrantLock();
        this.connected = lock.newCondition();
        this.listeners = new HashMap();
        // BIND_AUTO_CREATE creates the service if it is not running; the service object arrives
        // later through onServiceConnected.
        application.bindService(new Intent(application, TrackingLocationService.class), (ServiceConnection)this, Service.BIND_AUTO_CREATE);

    }

    public void addListener(MapFragment listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        } else {
            Looper retrieved = Looper.getMainLooper();
            MainThreadLocationListener mtll;
            TrackingLocationService service;

            // A repeat call with a listener already in the map returns without a second wrapper or
            // a second registration.
            synchronized (this.listeners) {
                mtll = (MainThreadLocationListener)this.listeners.get(listener);

                if (mtll != null) {
                    return;
                }

                mtll = new MainThreadLocationListener(listener, retrieved);
                this.listeners.put(listener, mtll);
            }

            lock.lock();
            try {
                service = this.service;
            } finally {
                lock.unlock();
            }

            // Not connected yet, so the wrapper waits in the map for onServiceConnected to
            // register it.
            if (service == null) {
                return;
            }

            service.addListener(mtll);
        }
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only the in-process binder carries the service (a test double may hand over none).
        if (!(service instanceof LocationServiceBinder)) {
            return;
        }
        lock.lock();
        TrackingLocationService service1;
        try {
            service1 = this.service = ((LocationServiceBinder)service).service;
            connected.signalAll();
        } finally {
            lock.unlock();
        }

        // The service lock is released before the map is taken, so the two locks never nest with
        // addListener's order.
        synchronized (this.listeners) {
            Collection mtlls = this.listeners.values();
            for (Iterator iterator = mtlls.iterator(); iterator.hasNext(); ) {
                MainThreadLocationListener mtll = (MainThreadLocationListener)iterator.next();
                service1.addListener(mtll);
            }
        }

    }

    public void onServiceDisconnected(ComponentName name) {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // Only the reference is cleared; mapped listeners stay so a later connection
            // re-registers them.
            this.service = null;
        } finally {
            lock.unlock();
        }
    }
}

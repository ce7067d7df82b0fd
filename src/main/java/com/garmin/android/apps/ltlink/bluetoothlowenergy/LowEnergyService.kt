/*
 * Background service that creates the shared LinkManager on its first start command and gives
 * every binding client the same ServiceBinder.
 */
package com.garmin.android.apps.ltlink.bluetoothlowenergy

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.bluetooth.LinkManager
import app.bluetooth.ServiceBinder
import app.core.Logger2

class LowEnergyService : Service() {

    companion object {
        private const val LOG_TAG = "LowEnergyService"
    }

    val binder = ServiceBinder()

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.d(LOG_TAG, "onDestroy")
        stopForeground(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.d(LOG_TAG, "onStartCommand")
        // Creates the LinkManager only if none exists, so repeated start commands reuse one
        // instance.
        if (LinkManager.instance == null) {
            LinkManager.instance = LinkManager(this)
        }
        LinkManager.instance!!

        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, which is harmless because it is not read.
        return Service.START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // The service ends when the app's task is removed from recents.
        Logger2.d(LOG_TAG, "onTaskRemoved")
        stopSelf()
    }
}

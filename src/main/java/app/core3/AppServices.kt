/*
 * Gives Java and Kotlin callers one way to reach the shared LinkManager, creating it and starting
 * LowEnergyService on first use.
 */
package app.core3

import android.content.Intent
import app.bluetooth.LinkManager
import com.garmin.android.apps.ltlink.LTLinkApplication
import com.garmin.android.apps.ltlink.bluetoothlowenergy.LowEnergyService

/** Finds the app's services: the head-unit link lives in LowEnergyService. */
class AppServices(val kind: Int = 0) {

    /** The name of the head unit being paired, for the PIN dialog. */
    fun getDisplayName(): String = runCatching { store.mConnectingDevice.name }.getOrNull() ?: ""

    companion object {
        /** The LinkManager; the first call starts LowEnergyService, which keeps it. */
        @get:JvmName("linkManager")
        val store: LinkManager
            get() {
                // Only the first access creates the instance and starts the service; later
                // accesses return the stored LinkManager.instance.
                if (LinkManager.instance == null) {
                    val app = LTLinkApplication.instance
                    LinkManager.instance = LinkManager(app)
                    app.startService(Intent(app, LowEnergyService::class.java))
                }
                return LinkManager.instance!!
            }

        /**
         * getStore and getLinkManager are static aliases of the store getter, which Java sees as
         * linkManager() through the JvmName.
         */
        @JvmStatic
        fun getStore(): LinkManager = store

        @JvmStatic
        fun getLinkManager(): LinkManager = store

        /**
         * Each call builds a new AppServices with kind 0.
         */
        @JvmStatic
        fun getInstance() = AppServices()
    }
}

/*
 * Tracks whether a Wi-Fi P2P connection is up and reports it to one shared display fragment.
 * Connection broadcasts and connection-info callbacks both write the shared flag in the companion.
 * They then call showPrompt when connected or showConnecting otherwise on the registered listener,
 * if there is one. A broadcast notifies on every connection change event, while the info callback
 * notifies only when the group-formed state differs from the flag.
 */
package app.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.os.Parcelable
import app.core.Logger2
import app.crash.model.SmartNotifsUtil
import app.wifidisplay.WifiDisplayFragment

/**
 * BroadcastReceiver for android.net.wifi.p2p.CONNECTION_STATE_CHANGE
 */
class WifiP2pReceiver : BroadcastReceiver(), WifiP2pManager.ConnectionInfoListener {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        Logger2.d(LOG_TAG, "Intent: $intent")
        
        if (action != null) {
            when (action) {
                // Broadcast intent action indicating that Wi-Fi p2p has been enabled or disabled.
                WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION -> {
                    // -1 marks a missing extra; the state is only logged and changes nothing.
                    val state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1)
                    Logger2.d(LOG_TAG, "p2p state changed: $state")
                }
                // Respond to new connection or disconnections.
                WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION -> {
                    // The flag on SmartNotifsUtil is set for every connection change, before the
                    // network info is read.
                    SmartNotifsUtil.sHasPendingRequest = true
                    // The extra is cast with no null check, so this branch needs the network info
                    // to be present in the intent.
                    val networkInfo = intent.getParcelableExtra<Parcelable>(WifiP2pManager.EXTRA_NETWORK_INFO) as NetworkInfo
                    mWifiP2pConnected = networkInfo.isConnected
                    Logger2.d(LOG_TAG, "mWifiP2pConnected changed: $mWifiP2pConnected")
                    // Notify the listener
                    connectionListener?.run {
                        Logger2.d(LOG_TAG, "onWifiP2pConnectedChanged: $mWifiP2pConnected")
                        if (mWifiP2pConnected) {
                            showPrompt()
                        }
                        else {
                            showConnecting()
                        }
                    }

                }
            }
        }
    }

    override fun onConnectionInfoAvailable(info: WifiP2pInfo?) {
        // Track the group-formed state
        Logger2.d(LOG_TAG, "onConnectionInfoAvailable: $info")
        if (info == null) return
        // Comparing first keeps repeated callbacks with an unchanged group state from notifying
        // the listener again.
        if (mWifiP2pConnected != info.groupFormed) {
            mWifiP2pConnected = info.groupFormed
            Logger2.d(LOG_TAG, "mWifiP2pConnected changed: $mWifiP2pConnected")
            connectionListener?.run {
                Logger2.d(LOG_TAG, "onWifiP2pConnectedChanged: $mWifiP2pConnected")
                if (mWifiP2pConnected)
                    showPrompt()
                else
                    showConnecting()
            }
        }
    }



    companion object {
        private const val LOG_TAG = "b"

        @JvmField
        var connectionListener: WifiDisplayFragment? = null
        @JvmField
        var mWifiP2pConnected = false
    }

}

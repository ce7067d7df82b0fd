/*
 * Runs a Bluetooth LE scan for advertisers of one service UUID and feeds matching devices into the
 * list of the screen the listener holds as settingsView, which the device settings activity sets
 * to itself. startScan and stopScan both need fine or coarse location permission. startScan stops
 * any running scan first, so this callback is registered only once. Each result passes through
 * onScanResult, which drops duplicates, unknown devices when the model is supported, and nameless
 * devices. It then appends a ScannedDevice and refreshes the RecyclerView adapter.
 */
package app.bluetooth

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.ParcelUuid

import androidx.recyclerview.widget.RecyclerView

import app.config.AppSettings
import app.core.Logger2 as Logger
import androidx.core.content.ContextCompat as Permissions
import app.settings.ScannedDevice

import com.garmin.android.apps.ltlink.LTLinkApplication

class LeDeviceScanner(
    val context: Context,
    val listener: LinkManager,
) : ScanCallback() {

    /**
     * Null when the system has no Bluetooth adapter; the !! calls below then throw inside their
     * try blocks, so startScan returns ACTION_ERROR and stopScan only logs.
     */
    var scanner: BluetoothLeScanner? = null

    init {
        initScanner()
    }

    fun initScanner() {
        Logger.debug(TAG, "getSystemScanner")
        val bluetoothManager = LTLinkApplication.instance.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        scanner = bluetoothManager.adapter?.bluetoothLeScanner
    }

    /**
     * Either location permission alone is enough. The result is NO_PERMISSION when both are
     * denied, ACTION_ERROR when starting throws, and NO_ERROR otherwise.
     */
    fun startScan(): ErrorType {
        if (Permissions.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PERMISSION_GRANTED &&
            Permissions.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED
        ) {
            Logger.debug(TAG, "Need ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission")
            return ErrorType.NO_PERMISSION
        }

        // Without this stop, restarting with the same callback makes the platform report an
        // already-started failure through onScanFailed.
        stopScan()

        try {
            scanner!!.startScan(scanFilters, scanSettings, this)
        } catch (e: Exception) {
            Logger.debug(TAG, "scan error:" + e.message)
            return ErrorType.ACTION_ERROR
        }

        return ErrorType.NO_ERROR
    }

    fun stopScan() {
        if (Permissions.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PERMISSION_GRANTED
            && Permissions.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED
        ) {
            Logger.debug(TAG, "Need ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission")
            return
        }

        try {
            scanner!!.stopScan(this)
        } catch (e: Exception) {
            Logger.debug(TAG, "stop scan error:" + e.message)
        }
    }

    /**
     * Failures are only logged: there is no retry, and startScan has already returned by the time
     * this runs.
     */
    override fun onScanFailed(errorCode: Int) {
        Logger.debug(TAG, "onScanFailed errorCode: $errorCode")
    }

    override fun onScanResult(callbackType: Int, result: ScanResult) {
        val device = result.device
        Logger.debug(TAG, "onScanResult device: $device")
        if (device != null) {
            Logger.debug("o", "result:$device")
            // Results are dropped while no screen is registered on the listener.
            val activity = listener.settingsView ?: return

            // Skip devices that are already listed.
            if (activity.devices.any { it.device == device }) return

            // When the model is supported, only known devices are shown.
            if (AppSettings.isModelSupported() && activity.knownDevices.none { knownDevice ->
                    knownDevice.deviceName == device.name || knownDevice.deviceAddress == device.address
                }) return

            // A new candidate cancels the removal task that the settings screen posts after 30 s
            // whenever its list is empty.
            activity.handler.removeCallbacks(activity.removalRunnable)

            // Example: an advertised name AB with a known device at the same address named AB-Long
            // shows AB-Long. A null advertised name falls back to the known name at that address.
            var name: String = device.name ?: ""
            // A known device with the same address but another name may carry a longer name.
            val knownDevice = activity.knownDevices.firstOrNull {
                it.deviceName != device.name && it.deviceAddress == device.address
            }
            if (knownDevice != null && knownDevice.deviceName.length > name.length) {
                name = knownDevice.deviceName
            }

            if (name.isEmpty()) {
                Logger.warning(activity.TAG, "New device: $device, but name is not exist.  Drop it.")
                return
            }

            activity.devices.add(ScannedDevice(device, name))
            (activity.binding.recyclerView as RecyclerView).adapter?.notifyDataSetChanged()
            Logger.debug(activity.TAG, "New device: $device, Show: $name")
        }
    }

    companion object {
        private const val TAG = "q"

        /**
         * Only advertisers of this service UUID are reported; the filter and the balanced settings
         * are shared by every instance.
         */
        val scanFilters: List<ScanFilter> = listOf(
            ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString("36c82856-69c3-11ea-bc55-0242ac130003"))
                .build()
        )
        val scanSettings: ScanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
            .build()
    }
}

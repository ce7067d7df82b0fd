/*
 * Hosts the device pairing screen. It registers itself as the link manager's settingsView so scan
 * results are appended to devices, the same list passed to MixedListAdapter, and it unregisters in
 * onDestroy. onCreate builds the binding, disconnects, and then either starts scanning or connects
 * the saved device and shows the pairing dialog. Three SettingsTask runnables on a main-looper
 * handler drive the later steps: removalRunnable runs 30 s after the list is found empty,
 * timeoutRunnable runs 30 s after the pairing dialog opens, and scanRunnable runs when a
 * Disconnected event arrives with scanPending set. A Connected event hands over to LTLinkActivity
 * and closes this screen.
 */
package com.garmin.android.apps.ltlink

import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.dialog2.AlertParams
import androidx.appcompat.app.AlertDialog as PopupDialog
import app.bluetooth.AutoConnectMode
import app.bluetooth.ErrorType
import app.bluetooth.LinkManager
import app.config.AppSettings
import app.core.Logger2 as Logger
import app.ui.DividerItemDecoration
import data.ApplicationDao
import app.dialog.ConfirmDialogBuilder
import app.events.HuConnectionState as HeadphoneStatus
import app.events.HuStatusEvent
import app.landing.MapFragment
import app.core3.AppServices
import app.settings.MixedListAdapter
import app.settings.ScannedDevice
import app.settings.SettingsDialogListener
import app.settings.SettingsTask
import app.settings.ViewClickListener

import com.garmin.android.apps.ltlink.bluetoothlowenergy.LTLinkDevice

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceSettingActivity : BaseActivity() {

    val TAG: String = DeviceSettingActivity::class.java.simpleName

    lateinit var binding: ApplicationDao

    /**
     * The adapter and the scan callback share this list by reference, so it is changed in place
     * and each change is followed by notifyDataSetChanged.
     */
    val devices: ArrayList<ScannedDevice> = ArrayList()

    @JvmField
    val deviceManager: LinkManager = AppServices.getStore()
    /**
     * This is a snapshot of the store's headset devices; startScanning and removeLostDevices
     * refresh it before filtering against it.
     */
    var knownDevices: ArrayList<LTLinkDevice> = AppServices.getStore().headsetDevices

    @JvmField
    val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * The integer given to each SettingsTask (0, 1, 2) selects its action; onDestroy cancels all
     * three.
     */
    val scanRunnable: SettingsTask = SettingsTask(this, INITIAL_STATE)
    val removalRunnable: SettingsTask = SettingsTask(this, 1)
    @JvmField
    val timeoutRunnable: SettingsTask = SettingsTask(this, 2)

    /**
     * Holds the one open dialog so dismissDialog can close it before another is shown or when the
     * screen is destroyed.
     */
    @JvmField
    var dialog: PopupDialog? = null
    /**
     * Set when the pairing dialog opens; the next Disconnected event consumes it and posts
     * scanRunnable once.
     */
    @JvmField
    var scanPending: Boolean = false

    override fun onBackPressed() {
        super.onBackPressed()
        Logger.debug(TAG, "onBackPressed, abort share location process")
        // Clearing the flag drops the pending location share that onCreate checks when it chooses
        // its start path.
        MapFragment.hasPendingLocation = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Every listed view ID is checked for presence, even those not kept; a missing one fails
        // at once with a NullPointerException naming the resource.
        val view: View = layoutInflater.inflate(2131492893, null, false)
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        Logger.findChildView<Button>(view, 2131296355) ?: missingView(2131296355)
        val button: Button = Logger.findChildView<Button>(view, 2131296356) ?: missingView(2131296356)
        Logger.findChildView<ImageView>(view, 2131296512) ?: missingView(2131296512)
        Logger.findChildView<ProgressBar>(view, 2131296617) ?: missingView(2131296617)
        val deviceList: RecyclerView = Logger.findChildView<RecyclerView>(view, 2131296626) ?: missingView(2131296626)
        Logger.findChildView<RelativeLayout>(view, 2131296640) ?: missingView(2131296640)
        val messageText: TextView = Logger.findChildView<TextView>(view, 2131296754) ?: missingView(2131296754)
        Logger.findChildView<TextView>(view, 2131296755) ?: missingView(2131296755)
        Logger.findChildView<TextView>(view, 2131296756) ?: missingView(2131296756)

        val layout = view as RelativeLayout
        binding = ApplicationDao(layout, button, deviceList, messageText)
        setContentView(layout)
        (binding.button as Button).setOnClickListener(ViewClickListener(INITIAL_STATE, this))

        (binding.textView as TextView).setText(
            AppSettings.formatColoredText(
                getColor(R.color.red_app_theme),
                getString(R.string.settings_pairing_unpaired)
            ), TextView.BufferType.SPANNABLE
        )

        val deviceListHolder: RecyclerView = binding.recyclerView as RecyclerView
        deviceListHolder.addItemDecoration(DividerItemDecoration(deviceListHolder.context))
        deviceListHolder.layoutManager = LinearLayoutManager(LTLinkApplication.instance, RecyclerView.VERTICAL, false)
        deviceListHolder.itemAnimator = DefaultItemAnimator()
        deviceListHolder.adapter = MixedListAdapter(this, devices)

        // The screen registers itself only after disconnecting; from then on, scan results land in
        // devices.
        deviceManager.disconnect()
        deviceManager.settingsView = this

        // With a pending location and no tutorial, the saved device is reconnected and the pairing
        // dialog is shown instead of a scan; every other case scans.
        if (MapFragment.hasPendingLocation) {
            if (AppSettings.shouldShowTutorial()) {
                startScanning()
            } else {
                deviceManager.connect(LinkManager.savedDevice)
                showPairingDialog()
            }
        } else {
            startScanning()
        }

        val extras: Bundle? = intent.extras
        // This runs after the start path, so the connection-failed dialog replaces a pairing
        // dialog shown just before it, while that dialog's timeout and scanPending stay set.
        extras?.let {
            if (it.getString("Mode") == "Mode_ConnectionFailed") {
                Logger.debug(TAG, "open connection failed dialog")
                showConnectionFailedDialog()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(scanRunnable)
        handler.removeCallbacks(removalRunnable)
        handler.removeCallbacks(timeoutRunnable)

        dismissDialog()

        // Unregistering stops scan results from writing into this destroyed screen's list.
        deviceManager.settingsView = null
        deviceManager.connectPending = false
        deviceManager.hfpController.stopScan()
    }

    override fun onDialogDismissed() {
        showPairingDialog()
    }

    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Runs only when the model is supported. It drops each listed device that matches no known
     * device by name or address, so the list empties when there are no known devices. It iterates
     * over a copy so removals do not disturb the loop. Example: with list [A, B] and only A's
     * address known, B is removed. An empty result re-arms the 30 s removal task after cancelling
     * any earlier one, so it is never queued twice.
     */
    fun removeLostDevices() {
        if (AppSettings.isModelSupported()) {
            knownDevices = deviceManager.headsetDevices
            devices.apply {
                toList().forEach { device ->
                    if (knownDevices.isEmpty() || knownDevices.none { knownDevice ->
                            knownDevice.deviceName == device.device.name
                                    || knownDevice.deviceAddress == device.device.address
                        }) {
                        remove(device)
                        (binding.recyclerView as RecyclerView).adapter?.notifyDataSetChanged()
                    }
                }
            }

            if (devices.isEmpty()) {
                handler.removeCallbacks(removalRunnable)
                handler.postDelayed(removalRunnable, 30000L)
            }
        }
    }

    fun startScanning() {
        Logger.debug(TAG, "scanDevice")
        knownDevices = deviceManager.headsetDevices

        // NO_PERMISSION requests both location permissions under request code 1, which
        // onRequestPermissionsResult answers. ACTION_ERROR is ignored, but the removal timer below
        // is still armed.
        when (deviceManager.hfpController.startScan()) {
            ErrorType.NO_ERROR -> {
                deviceManager.connectPending = true
            }
            ErrorType.NO_PERMISSION -> {
                Logger.debug(AppSettings.TAG, "requestLocationPermission")
                requestPermissions(
                    arrayOf(
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION
                    ), 1
                )
            }
            else -> {}
        }

        if (devices.isEmpty()) {
            handler.removeCallbacks(removalRunnable)
            handler.postDelayed(removalRunnable, 30000L)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventMessage(payload: HuStatusEvent) {
        super.onEventMessage(payload)
        val connectionState: HeadphoneStatus = payload.state

        val statusText: String = "HuStatusEvent: ${connectionState.name}"
        Logger.debug(TAG, statusText)
        // Any status event closes the open dialog, including the pairing dialog.
        dismissDialog()

        when (connectionState) {
            HeadphoneStatus.Disconnected -> {
                if (scanPending) {
                    scanPending = false
                    handler.post(scanRunnable)
                }
            }
            HeadphoneStatus.Connected -> {
                val intent: Intent = Intent(this, LTLinkActivity::class.java)
                // REORDER_TO_FRONT brings an existing LTLinkActivity instance forward instead of
                // stacking a new one.
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                startActivity(intent)
                finish()
                return
            }
            else -> {

            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 1) {
            // Only the first result decides, and that is the fine location permission; a denial
            // closes the screen.
            if (grantResults.isNotEmpty() && grantResults[0] == PERMISSION_GRANTED) {
                Logger.info(TAG, "Permission has been granted by user")
                startScanning()
            } else {
                Logger.info(TAG, "Permission has been denied by user")
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each return to this screen resets the pairing method to manual.
        AppServices.getStore().setPairMethod(AutoConnectMode.Manual)
    }

    fun showConnectionFailedDialog() {
        dismissDialog()
        ConfirmDialogBuilder(this).apply {
            setTitle(R.string.connection_failed_title)
            (params as AlertParams).message = getString(R.string.connection_failed_text_one, getString(R.string.satellite_device_name_1))
            // Codes 0 and 1 tell SettingsDialogListener which action each button runs.
            setPositiveButton(R.string.retry, SettingsDialogListener(this@DeviceSettingActivity, 0))
            setNegativeButton(R.string.exit, SettingsDialogListener(this@DeviceSettingActivity, 1))
        }.showDialog().also { dialog = it }
    }

    fun showPairingDialog() {
        // The timeout is posted before the dialog appears, and only onDestroy removes it.
        handler.postDelayed(timeoutRunnable, 30000L)
        dismissDialog()
        scanPending = true
        ConfirmDialogBuilder(this).apply {
            setTitle(R.string.to_pair_your_satellite_phone)
            (params as AlertParams).viewLayoutResId = R.layout.custom_settings_dialog_view
            setPositiveButton(R.string.exit, SettingsDialogListener(this@DeviceSettingActivity, 2))
        }.showDialog().also { dialog = it }
    }

    companion object {
        const val INITIAL_STATE: Int = 0
    }
}

/*
 * Landing screen shown during pairing. Depending on setup state, it shows either the pairing
 * prompts or a connecting label. On Android 12 and later it asks for Bluetooth permissions before
 * starting the store's connection. It listens for head-unit status events: on Connected it closes
 * itself, and on Disconnected it opens device settings in connection-failed mode, but only while
 * resumed. The resumed field, set in onResume and cleared in onPause, makes that gating possible.
 * The companion currentPage is shared by every instance and is posted when the user presses back.
 */
package com.garmin.android.apps.ltlink

import org.greenrobot.eventbus.EventBus

import app.core.AppHelpers
import app.core.Logger2
import app.core.PermissionChecker

import app.settings.LandingPageClickListener

import app.bluetooth.AutoConnectMode

import app.events.HuConnectionState
import events.HuStatusChangedEvent
import app.events.HuStatusEvent

import app.menu.MenuDestination

import databinding.LandingPageBinding

import app.config.AppSettings

import app.core3.AppServices

import app.state.AppState

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import org.greenrobot.eventbus.ThreadMode

class LandingPageActivity: BaseActivity() {

    lateinit var binding: LandingPageBinding
    var resumed = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for request 1001 opens device settings; any other request code or result
        // is ignored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            startActivity(Intent(this, DeviceSettingActivity::class.java))
        }
    }

    override fun onBackPressed() {
        // Posted before super.onBackPressed, which may finish the activity, so subscribers get
        // currentPage first.
        EventBus.getDefault().post(HuStatusChangedEvent(currentPage))
        super.onBackPressed()
    }

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger2.debug("LandingPageActivity", "onCreate")

        // Inflated with a null parent, so the root's layout params are dropped; the lint
        // suppression above covers this.
        val rootView = layoutInflater.inflate(R.layout.landing_page, null)
        binding = LandingPageBinding.bind(rootView)
        setContentView(binding.root)

        binding.B_Pair.setOnClickListener(LandingPageClickListener(this, 0))
        binding.B_Skip.setOnClickListener(LandingPageClickListener(this, 1))
        binding.B_Retry.setOnClickListener(LandingPageClickListener(this, 2))

        // Hide retry button during tutorial
        val visibility = if (AppSettings.shouldShowTutorial()) View.INVISIBLE else View.VISIBLE
        binding.B_Retry.visibility = visibility

        // The first placeholder receives the PairConnectIQ string and the second the app name. The
        // result is then coloured by formatColoredText and set as spannable text.
        val displayString = getString(R.string.landing_pairing_instructions,getString(R.string.PairConnectIQ),getString(R.string.app_name))
        binding.TV_PairInstructions.setText(AppSettings.formatColoredText(getColor(R.color.ltLinkBlue), displayString), TextView.BufferType.SPANNABLE)

        if (AppSettings.shouldShowTutorial()) {
            binding.IV_Tutorial.setImageDrawable(getDrawable(R.drawable.tutorial_setup))
        }

        // Called here for the first layout and again in onResume, so returning after setup
        // completes switches to the connecting view.
        updateViewsForSetup()

        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from API 31 (S); on
        // older versions the code connects directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The request is made only when neither permission is granted; if either one is
            // granted, the code connects without asking.
            if (PermissionChecker.checkSelfPermission(AppHelpers.appContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED &&
                    PermissionChecker.checkSelfPermission(AppHelpers.appContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ) {
                Logger2.debug(AppSettings.TAG, "requestBtPermission")
                // Request code 4 is the one handled in onRequestPermissionsResult.
                requestPermissions(arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT), 4)

            } else {
                AppServices.store.connect()
            }
        } else {
            AppServices.store.connect()
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventMessage(message: HuStatusEvent) {

        // pass through to base class implementation
        super.onEventMessage(message)

        val state = message.state

        Logger2.debug("LandingPageActivity", "HuStatusEvent: " + state.name)

        // Connected closes the landing page, Disconnected may open details, and every other state
        // is ignored.
        when (state) {
            HuConnectionState.Connected -> {
                finish()
            }
            HuConnectionState.Disconnected -> {
                // Show device details screen only if activity was resumed
                if(resumed) {
                    val detailsIntent = Intent(this, DeviceSettingActivity::class.java)
                    detailsIntent.putExtra("Mode", "Mode_ConnectionFailed")
                    startActivity(detailsIntent)
                }
            }
            else -> {
            }
        }
    }

    override fun onPause() {
        super.onPause()
        Logger2.debug("LandingPageActivity", "onPause")
        resumed = false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            4 -> {
                // Only the first result, BLUETOOTH_SCAN given the array order at the request,
                // decides whether connect runs; a denial is just logged and nothing retries.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger2.info("LandingPageActivity", "BT permission has been granted by user")
                    AppServices.store.connect()
                } else {
                    Logger2.info("LandingPageActivity", "BT permission has been denied by user")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        Logger2.debug("LandingPageActivity", "onResume")

        // While this page is in front, auto-connect is Manual; LoadActivity sets it back to
        // Automatically.
        AppServices.store.autoConnectMode = AutoConnectMode.Manual

        updateViewsForSetup()

        AppState.pendingLanding = false
        resumed = true
    }

    fun updateViewsForSetup() {
        // The two branches are exact opposites: the pairing title, instructions and buttons are
        // visible when TV_Connecting is not, and the reverse.
        if (AppSettings.isSetupComplete()) {
            binding.TV_PairTitle.visibility = View.INVISIBLE
            binding.TV_PairInstructions.visibility = View.INVISIBLE
            binding.B_Pair.visibility = View.INVISIBLE
            binding.B_Skip.visibility = View.INVISIBLE

            binding.TV_Connecting.visibility = View.VISIBLE
        } else {
            binding.TV_PairTitle.visibility = View.VISIBLE
            binding.TV_PairInstructions.visibility = View.VISIBLE
            binding.B_Pair.visibility = View.VISIBLE
            binding.B_Skip.visibility = View.VISIBLE

            binding.TV_Connecting.visibility = View.INVISIBLE
        }
    }

    companion object {

        @JvmField
        var currentPage:MenuDestination = MenuDestination.HOME
    }
}

/*
 * Hosts the main screen: a ViewPager2 whose page index equals a MenuDestination ordinal, with two
 * navigation buttons and a section grid above it. Navigation requests come from startup, back
 * presses and EventBus events. Each one goes through checkPageAvailable and changePage, and
 * changePage dismisses the single tracked dialog before switching. The share-location flow is a
 * small state machine driven by MapFragment's static flags, a 20-second timeout on the main
 * handler and a result event that re-enters the check. Wi-Fi, P2P and default-network listeners
 * are registered in onCreate and released in onDestroy, and static fields expose the live instance
 * and a one-shot error-dialog flag.
 */
package com.garmin.android.apps.ltlink

import app.dialog2.AlertParams
import androidx.appcompat.app.AlertDialog as ConfirmDialog
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.bluetooth.AutoConnectMode
import app.bluetooth.ConnectionStateReceiver
import app.bluetooth.LinkManager
import app.binding.ActivityBinding
import app.wifi.WifiPageState
import app.config.AppSettings
import app.core.Logger2 as AppUtils
import app.core.AppHelpers as ContextProvider
import app.core.PermissionChecker
import app.dialog.ConfirmDialogBuilder
import events.ConnectionEvent
import events.FlagEvent
import events.HuStatusChangedEvent
import app.events.HuStatusEvent
import events.NetworkStatus
import events.ParseFailedEvent
import events.ToggleEvent
import app.headunit.StatusFragment
import app.legal.LegalFragment
import app.landing.MapFragment
import app.menu.MenuDestination
import app.ui.NavigationSection
import androidx.core.app.ActivityCompat
import app.core3.AppServices
import app.settings.AdaptiveGridLayoutManager
import app.settings.DialogClickListener
import app.settings.HomePagerAdapter
import app.settings.NavClickListener
import app.settings.PageChangeDispatcher
import app.settings.SectionAdapter
import app.settings.GridSpanLookup as SpanSizeLookup
import app.state.AppState
import app.notification.ActionRunnable
import app.voicereply.SttActionRunnable
import app.voicereply.SttListener
import app.wifi.WifiNetworkCallback
import app.wifi.WifiP2pReceiver
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * binding is assigned only inside onCreate, so every method that reads binding.pager must run
 * after onCreate finished without throwing.
 */
class LTLinkActivity : BaseActivity() {
   /**
    * The one dialog this activity tracks. Every method that shows a dialog calls dismissDialog
    * first and stores the new one here, so at most one tracked dialog is open at a time.
    */
   var dialog: ConfirmDialog? = null
   lateinit var binding: ActivityBinding
   /**
    * Listens for WIFI_STATE_CHANGED broadcasts; it is registered in onCreate and unregistered in
    * onDestroy.
    */
   val wifiStateReceiver = ConnectionStateReceiver(3)
   /**
    * Serves twice: as the receiver for P2P state and connection broadcasts, and as the listener
    * passed to requestConnectionInfo in onResume.
    */
   val p2pStateReceiver = WifiP2pReceiver()
   /**
    * Registered as the default-network callback in onCreate; the same instance must reach
    * unregisterNetworkCallback in onDestroy.
    */
   val networkCallback = WifiNetworkCallback()
   @JvmField
   val pageList = ArrayList<NavigationSection>()
   /**
    * Main-thread handler that owns the share-location timeout; onEventMessage(ParseFailedEvent)
    * asks it whether that callback is still pending.
    */
   val handler = Handler(Looper.getMainLooper())
   /**
    * Posted for 20000 ms by checkShareLocationStatus and removed when a result event arrives
    * first. The same instance is reused so removeCallbacks can find it.
    */
   val shareLocationTimeout = ActionRunnable(1, this)

   /**
    * Runs at construction, before onCreate, so current points at the newest instance even before
    * its views exist. Code reading current must not assume binding is set.
    */
   init {
      current = this
   }

   /**
    * Looks up the six required child views one by one, each nested inside the previous success. On
    * the first null the method falls through to the throw, with missingId naming that view.
    * Example: if the divider RecyclerView is absent, missingId was just set to R.id.divider and
    * the exception reports it. Only when all six exist are the binding, listeners, adapters,
    * receivers and first page set up.
    */
   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      val view = layoutInflater.inflate(R.layout.activity_main, null, false)
      // Id of the view that is looked up next; reported if it is missing.
      var missingId = R.id.deleteNotificationButton
      val btnOther = AppUtils.findChildViewById(view, R.id.deleteNotificationButton) as Button?
      if (btnOther != null) {
         missingId = R.id.deleteSmartNotificationButton
         val btnCheck = AppUtils.findChildViewById(view, R.id.deleteSmartNotificationButton) as Button?
         if (btnCheck != null) {
            missingId = R.id.divider
            val divider = AppUtils.findChildViewById(view, R.id.divider) as RecyclerView?
            if (divider != null) {
               missingId = R.id.navigationBarBackground
               val navigationBarBackground = AppUtils.findChildViewById(view, R.id.navigationBarBackground) as Space?
               if (navigationBarBackground != null) {
                  missingId = R.id.placeholderText
                  val placeholderText = AppUtils.findChildViewById(view, R.id.placeholderText) as TextView?
                  if (placeholderText != null) {
                     missingId = R.id.resizing_view
                     val gsView = AppUtils.findChildViewById(view, R.id.resizing_view) as ViewPager2?
                     if (gsView != null) {
                        // The inflated root must be a RelativeLayout; any other root type fails
                        // this cast.
                        val relativeLayout = view as RelativeLayout
                        val notificationDao = ActivityBinding(relativeLayout, btnOther, btnCheck, divider, navigationBarBackground, placeholderText, gsView)
                        this.binding = notificationDao
                        setContentView(relativeLayout)
                        (this.binding.database as Button).setOnClickListener(NavClickListener(this, 0))
                        (this.binding.insertAdapter as Button).setOnClickListener(NavClickListener(this, 1))
                        (this.binding.pager as ViewPager2).setAdapter(HomePagerAdapter(this))
                        (this.binding.pager as ViewPager2).setUserInputEnabled(false)
                        (this.binding.pager as ViewPager2).registerOnPageChangeCallback(PageChangeDispatcher(0, this))
                        ContextProvider.getContext()
                        // Grid layout for the section list; the span lookup is handed the same
                        // manager it will size items for.
                        val manager: GridLayoutManager = AdaptiveGridLayoutManager(60, 0)
                        manager.setSpanSizeLookup(SpanSizeLookup(manager, 0))
                        (this.binding.recyclerView as RecyclerView).setLayoutManager(manager)
                        (this.binding.recyclerView as RecyclerView).setAdapter(SectionAdapter(0, this))
                        // Runs before showInitialPage, so the pager is still at item 0 and the
                        // button visibility reflects MenuDestination.values()[0] at this point.
                        this.updateNavigationButton()
                        this.pageList.clear()
                        this.pageList.add(NavigationSection.Home)
                        this.pageList.add(NavigationSection.More)
                        // Notifies the adapter attached above after pageList is refilled; the null
                        // check covers getAdapter's nullable return.
                        val adapter2 = (this.binding.recyclerView as RecyclerView).getAdapter()
                        if (adapter2 != null) {
                           adapter2.notifyDataSetChanged()
                        }
                        // Offline mode shows the title view and activates LinkManager; otherwise
                        // the title is hidden.
                        if (AppSettings.isOfflineMode()) {
                           (this.binding.title as TextView).setVisibility(0)
                           (this.binding.title as TextView).setTextColor(-65536)
                           AppServices.getStore()
                           // Paired with setActive(false) in onDestroy under the same offline-mode
                           // check.
                           LinkManager.setActive(true)
                        } else {
                           (this.binding.title as TextView).setVisibility(4)
                           (this.binding.title as TextView).setTextColor(-1)
                        }

                        // Receivers are registered only after the binding exists; onDestroy
                        // unregisters both of them and the network callback without any check.
                        val p2pIntentFilter = IntentFilter()
                        p2pIntentFilter.addAction("android.net.wifi.p2p.STATE_CHANGED")
                        p2pIntentFilter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE")
                        registerReceiver(this.p2pStateReceiver, p2pIntentFilter)
                        val wifiIntentFilter = IntentFilter("android.net.wifi.WIFI_STATE_CHANGED")
                        registerReceiver(this.wifiStateReceiver, wifiIntentFilter)
                        val connectivityManager = ContextProvider.getContext().getSystemService("connectivity") as ConnectivityManager
                        connectivityManager.registerDefaultNetworkCallback(this.networkCallback)
                        // Picks the first page last, once the pager adapter and receivers are
                        // ready.
                        this.showInitialPage()
                        return
                     }
                  }
               }
            }
         }
      }

      // Reached whenever any lookup above returned null; getResourceName turns missingId into a
      // readable resource name for the message.
      throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingId))
   }

   /**
    * Clears current before teardown, then releases the two receivers and the network callback from
    * onCreate. It deactivates LinkManager only when offline mode is on, mirroring onCreate.
    */
   public override fun onDestroy() {
      current = null
      super.onDestroy()
      this.unregisterReceiver(this.wifiStateReceiver)
      this.unregisterReceiver(this.p2pStateReceiver)
      val connectivityManager = ContextProvider.getContext().getSystemService("connectivity") as ConnectivityManager
      connectivityManager.unregisterNetworkCallback(this.networkCallback)
      if (AppSettings.isOfflineMode()) {
         AppServices.getStore()
         LinkManager.setActive(false)
      }
   }

   /**
    * Re-runs the startup page choice when the activity receives a new intent, so flags set since
    * then, such as a pending landing or location, take effect.
    */
   override fun onNewIntent(intent: Intent) {
      super.onNewIntent(intent)
      AppUtils.debug(TAG, "onNewIntent")
      this.showInitialPage()
   }

   /**
    * Checks conditions in priority order and acts on the first that holds: legal agreement,
    * pending landing, tutorial, pending location, then Home. The tutorial branch leaves this
    * activity entirely. The pending-location branch shows Home first and then starts the share
    * check from there.
    */
   fun showInitialPage() {
      if (LegalFragment.showAgreement) {
         this.changePage(MenuDestination.LEGAL)
      } else if (AppState.pendingLanding) {
         this.changePage(MenuDestination.MORE)
      } else if (AppSettings.shouldShowTutorial()) {
         this.startActivity(Intent(this, LandingPageActivity::class.java))
         this.finish()
      } else if (MapFragment.hasPendingLocation) {
         this.changePage(MenuDestination.HOME)
         this.checkShareLocationStatus()
      } else {
         this.changePage(MenuDestination.HOME)
      }
   }

   /**
    * The page index equals target.ordinal, so the pager adapter's page order must match
    * MenuDestination's declaration order. Requests are dropped while LTLinkApplication.initialized
    * is false. An accepted request first dismisses the tracked dialog, then jumps without
    * animation.
    */
   fun changePage(target: MenuDestination) {
      if (LTLinkApplication.initialized) {
         this.dismissDialog()
         (this.binding.pager as ViewPager2).setCurrentItem(target.ordinal, false)
      } else {
         AppUtils.debug(TAG, "Abort page change in background")
      }
   }

   /**
    * Maps the current page index to the page Back should return to, then navigates there through
    * changePage. Example: index 2 or 3 goes to MORE, 5 to LEGAL, and any unlisted index falls to
    * HOME. Indexes 1 and 4 can leave instead, returning before changePage.
    */
   override fun onBackPressed() {
      val target: MenuDestination
      when ((this.binding.pager as ViewPager2).getCurrentItem()) {
         0 -> {
            // Index 0 lets the default back handling run first, then still requests HOME.
            super.onBackPressed()
            target = MenuDestination.HOME
         }

         1 -> {
            // With a landing pending, Back opens LandingPageActivity and finishes this one only
            // when the tutorial should still show.
            if (AppState.pendingLanding) {
               this.startActivity(Intent(this, LandingPageActivity::class.java))
               if (AppSettings.shouldShowTutorial()) {
                  this.finish()
               }
               return
            }
            target = MenuDestination.HOME
         }

         2, 3 -> target = MenuDestination.MORE
         4 -> {
            // While the agreement must still be accepted, Back from this page closes the activity
            // instead of returning to MORE.
            if (LegalFragment.showAgreement) {
               this.finish()
               return
            }

            target = MenuDestination.MORE
         }

         5 -> target = MenuDestination.LEGAL
         9 -> target = MenuDestination.SMARTMESSAGE
         12 -> target = MenuDestination.REMOTECONTROL
         else -> target = MenuDestination.HOME
      }

      this.changePage(target)
   }

   /**
    * Walks the preconditions for sharing a location in order: setup complete, sync_location
    * preference on, network connected, then the result in MapFragment.pendingFlag. Every failing
    * branch except the first clears MapFragment.hasPendingLocation, so showInitialPage and
    * onResume stop treating the share as pending. The setup branch keeps the flag and opens
    * DeviceSettingActivity.
    */
   fun checkShareLocationStatus() {
      AppUtils.debug(TAG, "checkShareLocationStatus")
      if (!AppSettings.isSetupComplete()) {
         this.startActivity(Intent(this, DeviceSettingActivity::class.java))
      } else if (!AppSettings.readBooleanPref(R.string.sync_location, null)) {
         MapFragment.hasPendingLocation = false
         Toast.makeText(this, this.getString(R.string.toast_need_enable_share_location), Toast.LENGTH_LONG).show()
      } else if (!AppSettings.isNetworkConnected()) {
         MapFragment.hasPendingLocation = false
         this.dismissDialog()
         val builder = ConfirmDialogBuilder(this)
         builder.setTitle(R.string.router_not_configured)
         val params = builder.params as AlertParams
         params.message = params.context.getText(R.string.router_not_configured_message)
         builder.setPositiveButton(R.string.router_go_to_configure, DialogClickListener(1))
         this.dialog = builder.showDialog()
      } else {
         // pendingFlag acts as three states: null means no result yet, false means the request was
         // denied, and true opens the Maps page.
         val flag = MapFragment.pendingFlag
         if (flag == null) {
            // Wait for the location sender result, giving up after the timeout.
            this.handler.removeCallbacks(this.shareLocationTimeout)
            // Removing before posting keeps a single pending timeout, so a repeated call restarts
            // the 20 s wait instead of stacking a second one.
            this.handler.postDelayed(this.shareLocationTimeout, 20000L)
            this.dismissDialog()
            val progressBuilder = ConfirmDialogBuilder(this)
            val progressParams = progressBuilder.params as AlertParams
            // The progress dialog is built from a custom layout only and is stored in dialog, so
            // the next changePage or dialog replaces it.
            progressParams.viewLayoutResId = R.layout.dialog_progressbar
            this.dialog = progressBuilder.showDialog()
         } else if (!flag) {
            MapFragment.hasPendingLocation = false
            this.showLocationDeniedDialog()
         } else {
            this.changePage(MenuDestination.MAPS)
         }
      }
   }

   /**
    * Ordinals 8 to 13 must pass PermissionChecker with the shown arguments, and every other page
    * passes without a check. On failure, StatusFragment.currentScreen records where to return,
    * FUNCTIONUNAVAILABLE takes the target's label, and that page is shown. Example: a failing
    * REMOTECONTROLKEYBOARD records REMOTECONTROL as its return page.
    */
   fun checkPageAvailable(target: MenuDestination): Boolean {
      val avaiable: Boolean
      when (target.ordinal) {
         8, 9 -> avaiable = PermissionChecker.check(true, false)
         10 -> avaiable = PermissionChecker.check(true, true)
         11, 12 -> avaiable = PermissionChecker.check(true, false)
         13 -> avaiable = PermissionChecker.check(false, false)
         else -> avaiable = true
      }

      if (!avaiable) {
         val returnPage: MenuDestination
         when (target) {
            MenuDestination.REMOTECONTROLKEYBOARD -> returnPage = MenuDestination.REMOTECONTROL
            else -> returnPage = target
         }

         StatusFragment.currentScreen = returnPage
         val unavailable: MenuDestination = MenuDestination.FUNCTIONUNAVAILABLE
         // FUNCTIONUNAVAILABLE is a single enum constant, so this label change is shared and stays
         // until the next failed check overwrites it.
         unavailable.data.labelRes = target.data.labelRes
         this.changePage(unavailable)
         return false
      }

      return true
   }

   /**
    * Replaces any tracked dialog with one whose two buttons route through DialogClickListener
    * codes 2 and 3; the message embeds the app name.
    */
   fun showErrorDialog() {
      this.dismissDialog()
      val builder = ConfirmDialogBuilder(this)
      builder.setTitle(R.string.gps_stopping)
      val params = builder.params as AlertParams
      params.message = this.getString(R.string.gps_stopping_message, this.getString(R.string.app_name))
      builder.setPositiveButton(R.string.gps_open_missing_app, DialogClickListener(2))
      builder.setNegativeButton(R.string.gps_reselect_default_app, DialogClickListener(3))
      this.dialog = builder.showDialog()
   }

   public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      super.onActivityResult(requestCode, resultCode, data)
      if (requestCode == 2) {
         AppSettings.isAllowedPackageInstalled()
      }
   }

   /**
    * Resets the pair method to automatic only when neither a landing nor a location share is
    * pending. In that same case it shows the error dialog once, if dialogPending is set and the
    * package check fails. It then asks the Wi-Fi P2P service for current connection info,
    * delivered to p2pStateReceiver; a missing service or channel skips this step.
    */
   public override fun onResume() {
      super.onResume()
      if (!AppState.pendingLanding && !MapFragment.hasPendingLocation) {
         AppServices.getStore().setPairMethod(AutoConnectMode.Automatically)
         if (!AppSettings.isAllowedPackageInstalled() && dialogPending) {
            this.showErrorDialog()
            dialogPending = false
         }
      }

      // Only logs the package check result; no state changes here.
      if (!AppSettings.isAllowedPackageInstalled()) {
         AppUtils.debug(TAG, "no notification permission")
      } else {
         AppUtils.debug(TAG, "notification permission granted")
      }

      val p2pManager = ContextProvider.getContext().getSystemService("wifip2p") as WifiP2pManager?
      if (p2pManager != null) {
         // A new channel is initialized on every resume, on the main looper, so its callbacks run
         // on the UI thread.
         val p2pChannel = p2pManager.initialize(ContextProvider.getContext(), Looper.getMainLooper(), null)
         if (p2pChannel != null) {
            p2pManager.requestConnectionInfo(p2pChannel, this.p2pStateReceiver)
         }
      }
   }

   /**
    * Request code 1 covers a location-related permission and code 3 the record-audio permission;
    * any other code is ignored. A result counts as denied when the array is empty, meaning the
    * request was interrupted, or when the first entry is not 0.
    */
   override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
      if (requestCode != 1) {
         if (requestCode == 3) {
            if (grantResults.isEmpty() || grantResults[0] != 0) {
               AppUtils.debug("j", "onPermissionDenied")
               // On denial, the speech listener, if one exists, is sent SttActionRunnable code 9
               // on its own handler; the granted path below sends code 10.
               val deniedListener = SttListener.instance
               if (deniedListener != null) {
                  deniedListener.mainHandler.post(SttActionRunnable(deniedListener, 9))
               }

               AppUtils.info(TAG, "Record Audio Permission has been denied by user")
               if (grantResults.isNotEmpty()) {
                  val permission = permissions[0]
                  // Open the app settings when the system no longer shows a rationale.
                  val granted: Boolean
                  // granted here holds whether to send the user to app settings. It is true when
                  // shouldShowRequestPermissionRationale returns false after a denial, and always
                  // true for POST_NOTIFICATIONS below API 33.
                  if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
                     granted = true
                  } else if (Build.VERSION.SDK_INT >= 32) {
                     granted = !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                  } else if (Build.VERSION.SDK_INT == 31) {
                     granted = !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                  } else {
                     granted = !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                  }

                  if (granted) {
                     val settingsIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                     settingsIntent.setData(Uri.fromParts("package", this.getPackageName(), null))
                     // Opens this app's details screen in system settings with request code 1.
                     this.startActivityForResult(settingsIntent, 1)
                     return
                  }
               }
            } else {
               AppUtils.info(TAG, "Record Audio Permission has been granted by user")
               AppUtils.debug("j", "onPermissionGranted")
               val grantedListener = SttListener.instance
               if (grantedListener != null) {
                  grantedListener.mainHandler.post(SttActionRunnable(grantedListener, 10))
                  // Returns right after notifying; with no listener the method simply ends.
                  return
               }
            }
         }
      } else {
         if (grantResults.isEmpty() || grantResults[0] != 0) {
            AppUtils.info(TAG, "Permission has been denied by user")
            return
         }

         AppUtils.info(TAG, "Permission has been granted by user")
         val page = (this.binding.pager as ViewPager2).getCurrentItem()
         // A granted location permission has an effect only while the pager is on index 13. It
         // attaches the map fragment to the location service connection, calls enableMyLocation on
         // its map and marks it waiting for a first fix.
         if (page == 13) {
            val mapFragment = MapFragment.instance
            if (mapFragment != null) {
               val connection = AppSettings.getLocationServiceConnection()
               if (connection != null) {
                  connection.addListener(mapFragment)
               }
               mapFragment.map2.enableMyLocation()
               mapFragment.waitingForFirstFix = true
            }
         }
      }
   }

   /**
    * Same pattern as the router dialog: replaces the tracked dialog and offers the
    * DialogClickListener code 1 button.
    */
   fun showLocationDeniedDialog() {
      this.dismissDialog()
      val builder = ConfirmDialogBuilder(this)
      builder.setTitle(R.string.send_location)
      val params = builder.params as AlertParams
      params.message = params.context.getText(R.string.send_location_request_denied)
      builder.setPositiveButton(R.string.router_go_to_configure, DialogClickListener(1))
      this.dialog = builder.showDialog()
   }

   /**
    * With no dialog tracked this only resets the field. Clearing the field stops a dismissed
    * dialog from being dismissed again later.
    */
   fun dismissDialog() {
      val current = this.dialog
      if (current != null) {
         current.dismiss()
      }

      this.dialog = null
   }

   /**
    * The foreground shows an alert variant until setup is complete. The button is visible only
    * while the pager shows HOME, found by mapping the current index back through
    * MenuDestination.values().
    */
   fun updateNavigationButton() {
      val foreground: Drawable?
      if (AppSettings.isSetupComplete()) {
         foreground = this.getDrawable(R.drawable.button_setting)
         (this.binding.insertAdapter as Button).setForeground(foreground)
      } else {
         foreground = this.getDrawable(R.drawable.button_setting_alert)
         (this.binding.insertAdapter as Button).setForeground(foreground)
      }

      if (MenuDestination.values()[(this.binding.pager as ViewPager2).getCurrentItem()] == MenuDestination.HOME) {
         (this.binding.insertAdapter as Button).setVisibility(0)
      } else {
         (this.binding.insertAdapter as Button).setVisibility(4)
      }
   }

   /**
    * Navigation requests from elsewhere land here. The target is shown only if checkPageAvailable
    * passes; if it fails, that method has already redirected to FUNCTIONUNAVAILABLE.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   fun onEventMessage(message: HuStatusChangedEvent) {
      val status = message.destination
      AppUtils.debug(TAG, "PageChangeEvent: " + status.name)
      if (this.checkPageAvailable(status)) {
         this.changePage(status)
      }
   }

   /**
    * Calls the base handler first, then acts on the state ordinal: 0 rechecks the current page, 1
    * may show the one-shot error dialog, and other values do nothing here. The navigation button
    * is refreshed after every event.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   override fun onEventMessage(message: HuStatusEvent) {
      super.onEventMessage(message)
      val status = message.state
      AppUtils.debug(TAG, "HuStatusEvent: " + status.name)
      when (status.ordinal) {
         0 -> checkCurrentPage(this)
         1 -> {
            if (!AppSettings.isAllowedPackageInstalled() && dialogPending) {
               this.showErrorDialog()
               dialogPending = false
            }
         }
      }

      this.updateNavigationButton()
   }

   /**
    * Only an enabled toggle triggers a recheck of the current page; a disabled one is just logged.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   fun onEventMessage(message: ToggleEvent) {
      val status = message.enabled
      AppUtils.debug(TAG, "onEventMessage: " + status)
      if (status) {
         checkCurrentPage(this)
      }
   }

   /**
    * false rechecks the current page. true only sets WifiPageState.wifiRestored, and only while
    * the pager is on index 10 or 7.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   fun onEventMessage(message: FlagEvent) {
      val status = message.enabled
      AppUtils.debug(TAG, "WifiStatusEvent: " + status)
      if (!status) {
         checkCurrentPage(this)
         return
      }

      val page = (this.binding.pager as ViewPager2).getCurrentItem()
      if (page != 10 && (this.binding.pager as ViewPager2).getCurrentItem() != 7) {
         return
      }
      WifiPageState.wifiRestored = true
   }

   /**
    * Only NetworkStatus.Lost matters here; it rechecks the current page so checkPageAvailable can
    * redirect if that page no longer passes.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   fun onEventMessage(message: ConnectionEvent) {
      val status = message.status
      AppUtils.debug(TAG, "NetworkStatusEvent: " + status.name)
      if (status == NetworkStatus.Lost) {
         checkCurrentPage(this)
      }
   }

   /**
    * hasMessages(0) is true while any runnable posted on handler is pending, because posted
    * runnables carry what 0; in this class that is the share-location timeout. The result then
    * cancels the timeout and re-runs checkShareLocationStatus. A result with no pending timeout is
    * only logged.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   fun onEventMessage(message: ParseFailedEvent) {
      AppUtils.debug(TAG, "LocationSenderResultEvent: " + message.result.name)
      if (this.handler.hasMessages(0)) {
         this.handler.removeCallbacks(this.shareLocationTimeout)
         this.checkShareLocationStatus()
      }
   }

   companion object {
      private const val TAG = "LTLinkActivity"

      /**
       * Latest constructed instance, set in init and cleared in onDestroy.
       */
      @JvmField
      var current: LTLinkActivity? = null

      /**
       * One-shot flag. When it is set and the package check fails, onResume or a HuStatusEvent
       * shows the error dialog and clears it.
       */
      @JvmField
      var dialogPending: Boolean = false

      /**
       * Re-validates the page the pager currently shows. If checkPageAvailable fails it switches
       * to FUNCTIONUNAVAILABLE; otherwise nothing changes. It reads the activity's binding, so
       * call it only after onCreate.
       */
      @JvmStatic
      fun checkCurrentPage(linkActivity: LTLinkActivity) {
         val page = MenuDestination.values()[(linkActivity.binding.pager as ViewPager2).getCurrentItem()]
         linkActivity.checkPageAvailable(page)
      }
   }
}

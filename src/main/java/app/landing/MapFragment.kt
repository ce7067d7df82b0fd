/*
 * Shows a map with three sliding panels for a shared location, a parking location and a
 * destination, and keeps each panel's marker, line and text in step with the place stored for it.
 * Places come in through setSharedLocation, setDestination and setParkingLocation. Their callers
 * are EventBus LocationEvent messages, the companion's pending fields read in onStart, and the
 * click listeners. Each setter stores the place and calls updateUiForPanel, which redraws that
 * panel's marker and, for parking and destination, a line from the last known location plus
 * distance and time text. onCreateView must build the binding before onViewCreated picks a map
 * delegate and wires listeners, and onStart and onStop pair the EventBus and location-tracker
 * registrations.
 */
package app.landing

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.core.AppHelpers
import app.core.Logger2
import app.config.AppSettings
import app.device.protocol.LocationFeature
import app.events.HuStatusEvent
import events.LocationEvent
import callbacks.ClickCallback
import binding.ActivityBinding
import app.crash.model.SmartNotifsUtil
import app.location.search.MainThreadLocationListener
import app.location.search.Place
import app.location.search.PlaceType
import app.maps.EmptyMapDelegate
import app.maps.MapViewDelegate as GoogleMapDelegate
import app.maps.MapApi
import app.maps.MapProvider
import app.maps.MapReadyHandler
import app.maps.MapReadyListener
import app.maps.MapUIMode
import app.maps.MarkerData
import app.maps.MarkerHolder
import app.maps.PolylineState
import app.ui.PanelSlideListener
import app.ui.PanelState
import androidx.core.content.ContextCompat as ColorUtils
import androidx.core.content.ContextCompat as DrawableUtils

import com.garmin.android.apps.ltlink.R
import com.garmin.android.apps.ltlink.customitem.SlidingUpPanelLayout
import com.garmin.android.apps.ltlink.lastmile.map.GCMMapView
import com.google.android.gms.common.GooglePlayServicesUtilLight
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.card.MaterialCardView
import com.google.android.material.button.MaterialButton as OmegaCenterIconButton

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the panel, location and map-ready listener interfaces itself, so the same instance is
 * handed to the sliding panels, the location tracker and the map view.
 */
class MapFragment : Fragment(), PanelSlideListener, LocationListener, MapReadyListener {

    /**
     * Static state shared by every instance; the pending fields let other code leave a place here
     * before the fragment starts, and onStart consumes it.
     */
    companion object {

        /**
         * Cleared in onDestroy, so it is null once the fragment has been destroyed.
         */
        @JvmField
        var instance: MapFragment? = null

        /**
         * onStart handles a pending place only when this is true and pendingLocation is non-null,
         * then sets this back to false; pendingLocation itself is left set, so only a new true
         * here triggers it again.
         */
        @JvmField
        var hasPendingLocation = false
        @JvmField
        var pendingLocation: Place? = null
        @JvmField
        var pendingFlag: Boolean? = null

        /**
         * Place coordinates go through scaleToDegrees before use; the result is
         * Location.distanceTo from the last known location, in meters, truncated by toInt, so
         * 123.9 m becomes "123m".
         */
        fun formatDistance(place: Place): String {
            // The provider string is never read; the Location only serves as the target of
            // distanceTo.
            val location = Location("")
            location.latitude = SmartNotifsUtil.scaleToDegrees(place.latitude)
            location.longitude = SmartNotifsUtil.scaleToDegrees(place.longitude)

            var distance = AppSettings.getLastKnownLocation().distanceTo(location)
            return String.format(distance.toInt().toString() + "m")
        }

        /**
         * The single conversion from a Place to degree-based LatLng, used by every camera move,
         * marker and line in this class.
         */
        fun toLatLng(place: Place): LatLng {
            return LatLng(SmartNotifsUtil.scaleToDegrees(place.latitude), SmartNotifsUtil.scaleToDegrees(place.longitude))
        }

        /**
         * Always animates, unlike recenterMap(false) and the pending-place jump in onStart.
         */
        fun animateToPlace(fragment: MapFragment, place: Place) {
            fragment.map2.animateCamera(toLatLng(place), true)
        }

        /** The name the Java listeners use for animateToPlace. */
        @JvmStatic
        fun focusOnPlace(fragment: MapFragment, place: Place) = animateToPlace(fragment, place)

    }

    /**
     * Assigned in onViewCreated; the mapView getter reads it, and lifecycle calls made before that
     * assignment throw because the property is lateinit.
     */
    lateinit var _mapView: GCMMapView
    /**
     * Set from mapView.map right after mapView.onCreate in onViewCreated; every map call goes
     * through the map2 getter that returns it.
     */
    lateinit var map: MapApi
    /**
     * Handle returned by addMarker; setSharedLocation removes the previous handle before adding a
     * new marker, so repeated calls leave only one shared marker from this code.
     */
    @JvmField
    var sharedMarker: MarkerData? = null
    /**
     * Replaced on every parking refresh in updateUiForPanel, after the old marker is removed.
     */
    @JvmField
    var parkingMarker: MarkerData? = null
    /**
     * Replaced on every destination refresh in updateUiForPanel, after the old marker is removed.
     */
    @JvmField
    var destinationMarker: MarkerData? = null
    /**
     * Passed back into drawRoute, which removes this polyline before drawing the new one.
     */
    var parkingRoute: PolylineState? = null
    var destinationRoute: PolylineState? = null
    /**
     * Null means the share panel shows no coordinates; setSharedLocation fills it and may rename
     * the place.
     */
    @JvmField
    var sharedLocation: Place? = null
    /**
     * Null makes the parking panel show its empty text and hide the clear button.
     */
    @JvmField
    var parkingLocation: Place? = null
    /**
     * Null makes the destination panel show its empty text and hide the clear button.
     */
    @JvmField
    var destination: Place? = null
    /**
     * Last value given to applyPanelState; onSlide compares the sliding panel with it to choose
     * which margin to update.
     */
    var selectedPanel: PendingAction? = null
    /**
     * onSlide writes the selected panel's offset here and any other panel's offset into
     * secondaryBottomMargin; the floating button uses the larger of the two.
     */
    var primaryBottomMargin = 0f
    var secondaryBottomMargin = 0f
    /**
     * Three states: null means no status is known and is set by setSharedLocation; true or false
     * comes from a ShareLocation LocationEvent. It picks the share panel's text and the share
     * icon.
     */
    var shareEnabled: Boolean? = null
    /**
     * Set only when location permission exists at view creation, so the first onLocationChanged
     * recenters the map once.
     */
    var waitingForFirstFix = false
    /**
     * Built in onCreateView; every view access in this class goes through it.
     */
    lateinit var binding: ActivityBinding

    override fun onPause() {
        super.onPause()
        // Forwards the fragment lifecycle to the map view, as MapView-based views expect.
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // Checks isInitialized so saving state before onViewCreated does not throw on the lateinit
        // field.
        if (::_mapView.isInitialized) mapView.onSaveInstanceState(bundle)
    }

    override fun onStart() {
        super.onStart()
        // Registered here and unregistered in onStop, so the @Subscribe handlers only run while
        // the fragment is started.
        EventBus.getDefault().register(this)
        mapView.onStart()
        updateTrackingButton()

        if (hasPendingLocation && pendingLocation != null) {
            hasPendingLocation = false

            val latitude = SmartNotifsUtil.scaleToDegrees(pendingLocation!!.latitude)
            val longitude = SmartNotifsUtil.scaleToDegrees(pendingLocation!!.longitude)

            Logger2.d("e", "New coordinate from google map: " + latitude + ", " + longitude + ", "  + pendingLocation!!.name)
            // Must run before the camera move, because the camera reads sharedLocation, which this
            // call sets.
            setSharedLocation(pendingLocation!!)

            // Jumps without animation to the pending place, then expands the share panel for it.
            map2.animateCamera(toLatLng(sharedLocation!!), false)
            applyPanelState(PendingAction.ShareLocation)
        }

        val locationTracker = AppSettings.getLocationTracker()
        // Makes this fragment a location listener until onStop takes it out of the tracker again.
        locationTracker?.addListener(this)
        // Sharing needs setup to be complete; HuStatusEvent refreshes the same flag later.
        binding.shareButton.isEnabled = AppSettings.isSetupComplete()
    }

    /**
     * Takes this fragment out of the location tracker by hand, reaching into the tracker's
     * listener map and its service.
     */
    override fun onStop() {
        super.onStop()
        mapView.onStop()
        EventBus.getDefault().unregister(this)

        val locationTracker = AppSettings.getLocationTracker()
        if (locationTracker != null) {
            // The removal runs under the listener collection's monitor; the value removed for this
            // fragment is the MainThreadLocationListener wrapper, or null if none was registered.
            val wrapper = synchronized(locationTracker.listeners) {
                locationTracker.listeners.remove(this) as MainThreadLocationListener?
            }
            if (wrapper != null) {
                // The service reference is read under the tracker's lock and the lock is released
                // in finally, so a throw while reading cannot leave it held.
                locationTracker.lock.lock()
                val service = try {
                    locationTracker.service
                } finally {
                    locationTracker.lock.unlock()
                }
                if (service != null) {
                    val listeners = service.listeners
                    // Only the wrapper is taken from the service's list; the fragment itself was
                    // never in that list.
                    listeners.remove(wrapper)
                    // Without listeners left, only passive updates are kept
                    if (listeners.size == 0) {
                        service.locationManager.removeUpdates(service)
                        service.locationManager.removeUpdates(service.networkListener)
                        val locationManager: LocationManager = service.locationManager
                        val looper: Looper = service.handler.looper
                        // Passive provider, at most one update per 1000 ms and no minimum
                        // distance; callbacks run on the looper of the service's handler.
                        locationManager.requestLocationUpdates("passive", 1000L, 0.0f, service.networkListener, looper)
                    }
                    // Drops any messages with these four codes still queued on the wrapper's
                    // handler, so nothing queued before the stop is handled after it.
                    val handler: Handler = wrapper.handler
                    handler.removeMessages(444)
                    handler.removeMessages(445)
                    handler.removeMessages(446)
                    handler.removeMessages(447)
                }
            }
        }
    }

    /**
     * Runs after onCreateView, so binding is ready; it picks the map delegate, creates the map
     * view and wires every panel and button.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        _mapView = view.findViewById(R.id.mapView)

        val gcmMapView = mapView
        val context = this.view!!.context
        val mapContainer = gcmMapView.mapContainer
        if (mapContainer != null) {
            gcmMapView.setMapContainer(mapContainer)
        }
        // Only matters when Play services are missing; it then decides whether the unavailable
        // view is shown.
        val lastUsedMapProvider = gcmMapView.lastUsedMapProvider
        Logger2.d("GCMMapView", "in setupMap(): fix getLastUsedMapProvider()")
        gcmMapView.setOnMapReadyListener(this)
        val mapContext = gcmMapView.context
        // Google Maps is only used when Play services are available
        if (GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(mapContext, 12451000) == 0) {
            Logger2.d("GCMMapView", "setupMap: GoogleMap (GoogleService: available, last used: GoogleMap)")
            // The delegate's holder lists start empty, and it is attached to the map view before
            // its MapView is created.
            val delegate = GoogleMapDelegate()
            delegate.markerHolders = ArrayList<Any>()
            delegate.polylineHolders = ArrayList<Any>()
            delegate.pending = ArrayList<Any>()
            delegate.zoomLevel = -1.0f
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, AppHelpers.getApplicationContext2().resources.displayMetrics)
            gcmMapView.mapDelegate = delegate
            val container = gcmMapView.mapContainer
            val readyListener = gcmMapView.onMapReadyListener
            // The Maps SDK is initialized before the MapView is built from the fragment's context.
            MapsInitializer.initialize(context)
            delegate.mapView = MapView(context)
            // Width and height of -1 are MATCH_PARENT, so the map fills the container.
            container.addView(delegate.mapView, -1, -1)
            // The ready callback goes through MapReadyHandler to the listener read above, which is
            // this fragment, set a few steps earlier.
            delegate.mapView.getMapAsync(MapReadyHandler(delegate, readyListener))
        } else if (lastUsedMapProvider == MapProvider.GOOGLE) {
            Logger2.d("GCMMapView", "setupMap: null (GoogleService: unavailable, last used: GoogleMap)")
            gcmMapView.mapDelegate = EmptyMapDelegate()
            gcmMapView.mapContainer.visibility = View.VISIBLE
            gcmMapView.mapLoadingView.visibility = View.GONE
            gcmMapView.mapUnavailableView.visibility = View.VISIBLE
            if (gcmMapView.onMapReadyListener != null) {
                Logger2.d("e", "onMapUnavailable")
            }
        }

        // mapView.onCreate has to come before reading mapView.map below.
        mapView.onCreate(bundle)
        map = mapView.map
        // Without permission the my-location layer stays off and no first-fix recenter is armed.
        if (AppSettings.hasLocationPermission()) {
            map2.enableMyLocation()
            waitingForFirstFix = true
        }
        map2.setMapUIMode(MapUIMode.DEFAULT)
        map2.setOnMarkerClickListener(MapMarkerClickListener(this))
        // Initial view is the last known location, shown without animation.
        recenterMap(false)
        map2.mapListener = ClickCallback(10, this)

        // The fragment joins each panel's slide listeners under that list's own lock, so onSlide
        // and onStateChanged get called for all three panels.
        val list = arrayOf(binding.sharePanel, binding.parkingPanel, binding.destinationPanel).asList()
        list.forEach {
            synchronized(it.panelSlideListeners) {
                it.panelSlideListeners.add(this)
            }
        }

        // Each view gets a LandingClickListener with its own integer code, and the listener picks
        // its action from that code; the codes 0 to 7 are spread over this method and
        // updateTrackingButton.
        binding.parkingButton.setOnClickListener(LandingClickListener(this, 4))
        binding.destinationButton.setOnClickListener(LandingClickListener(this, 5))
        binding.floatingButton.setOnClickListener(LandingClickListener(this, 6))
        // Long clicks on the map go to a second MapMarkerClickListener instance, not to the one
        // used for marker clicks.
        mapView.setOnMapLongClickListener( MapMarkerClickListener(this) )
        // Headers get touch listeners whose codes 2, 1 and 0 stand for the share, parking and
        // destination header.
        binding.shareHeader.setOnTouchListener(PanelTouchListener(this, 2))
        binding.parkingHeader.setOnTouchListener(PanelTouchListener(this, 1))
        binding.destinationHeader.setOnTouchListener(PanelTouchListener(this, 0))
        binding.shareButton.setOnClickListener(LandingClickListener(this, 7))
        binding.clearParkingButton.setOnClickListener(LandingClickListener(this, 1))
        binding.clearDestinationButton.setOnClickListener(LandingClickListener(this, 2))

        // The extra button and its listener exist only in offline mode; otherwise it is removed
        // from layout.
        if(AppSettings.isOfflineMode())
        {
            binding.optionalButton.visibility = View.VISIBLE
            binding.optionalButton.setOnClickListener(LandingClickListener(this, 3))
        } else {
            binding.optionalButton.visibility = View.GONE
        }

        updateLocationButton()

        // setCompoundDrawables draws nothing without bounds, so the clear icon gets a square of
        // the small_icon_padding size first.
        var paddingSize = AppHelpers.getApplicationContext2().resources.getDimensionPixelOffset(R.dimen.small_icon_padding)
        var icon = DrawableUtils.getDrawable(AppHelpers.getApplicationContext2(), R.drawable.ic_clear)
        icon?.setBounds(0, 0, paddingSize, paddingSize)

        binding.clearParkingButton.setCompoundDrawables(icon, null, null, null)
        binding.clearDestinationButton.setCompoundDrawables(icon, null, null, null)

        // Starts with all panels hidden, then fills each panel once; the None pass returns at
        // once.
        applyPanelState(PendingAction.None)

        for (panel in PendingAction.values()) updateUiForPanel(panel)
    }

    /**
     * Wraps the last known location in a Place so it can use the same toLatLng conversion as
     * stored places.
     */
    fun recenterMap(animate: Boolean) {
        val mapApi = map2
        val latLng = Place(AppSettings.getLastKnownLocation())
        mapApi.animateCamera(toLatLng(latLng), animate)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * Inflates the layout and looks up every required view; any missing one ends in an exception
     * naming its resource.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_map, group, false)

        // ID of the first required view that is missing from the layout
        val missingId = run {
            Logger2.findChildViewById(view, R.id.map_controls_container) as RelativeLayout?
                ?: return@run R.id.map_controls_container
            val clearDestinationButton = Logger2.findChildViewById(view, R.id.parking_location_accessible_button) as OmegaCenterIconButton?
                ?: return@run R.id.parking_location_accessible_button
            val clearParkingButton = Logger2.findChildViewById(view, R.id.record_track_accessible_button) as OmegaCenterIconButton?
                ?: return@run R.id.record_track_accessible_button
            val shareButton = Logger2.findChildViewById(view, R.id.my_location_accessible_button) as OmegaCenterIconButton?
                ?: return@run R.id.my_location_accessible_button
            val destinationCard = Logger2.findChildViewById(view, R.id.parking_location_accessible_button_card) as MaterialCardView?
                ?: return@run R.id.parking_location_accessible_button_card
            val parkingCard = Logger2.findChildViewById(view, R.id.record_track_accessible_button_card) as MaterialCardView?
                ?: return@run R.id.record_track_accessible_button_card
            val shareCard = Logger2.findChildViewById(view, R.id.my_location_accessible_button_card) as MaterialCardView?
                ?: return@run R.id.my_location_accessible_button_card
            val floatingButton = Logger2.findChildViewById(view, R.id.record_track_image) as ImageView?
                ?: return@run R.id.record_track_image
            val destinationButton = Logger2.findChildViewById(view, R.id.my_location_image) as ImageView?
                ?: return@run R.id.my_location_image
            val parkingButton = Logger2.findChildViewById(view, R.id.clear_location_button) as ImageButton?
                ?: return@run R.id.clear_location_button
            val optionalButton = Logger2.findChildViewById(view, R.id.clear_destination_button) as ImageButton?
                ?: return@run R.id.clear_destination_button
            // Only checked for presence; onViewCreated looks this view up again by ID.
            Logger2.findChildViewById(view, R.id.mapView) as GCMMapView?
                ?: return@run R.id.mapView
            val destinationHeader = Logger2.findChildViewById(view, R.id.destination_info) as RelativeLayout?
                ?: return@run R.id.destination_info
            val parkingHeader = Logger2.findChildViewById(view, R.id.parking_location_info) as RelativeLayout?
                ?: return@run R.id.parking_location_info
            val shareHeader = Logger2.findChildViewById(view, R.id.map_view_info) as RelativeLayout?
                ?: return@run R.id.map_view_info
            val destinationPanel = Logger2.findChildViewById(view, R.id.destination_panel) as SlidingUpPanelLayout?
                ?: return@run R.id.destination_panel
            val parkingPanel = Logger2.findChildViewById(view, R.id.parking_location_panel) as SlidingUpPanelLayout?
                ?: return@run R.id.parking_location_panel
            val sharePanel = Logger2.findChildViewById(view, R.id.location_panel) as SlidingUpPanelLayout?
                ?: return@run R.id.location_panel
            val destinationEmptyText = Logger2.findChildViewById(view, R.id.location_name_text) as TextView?
                ?: return@run R.id.location_name_text
            val destinationDistanceText = Logger2.findChildViewById(view, R.id.location_address_text) as TextView?
                ?: return@run R.id.location_address_text
            val destinationTimeText = Logger2.findChildViewById(view, R.id.location_state_text) as TextView?
                ?: return@run R.id.location_state_text
            Logger2.findChildViewById(view, R.id.location_state_haptic_tip) as TextView?
                ?: return@run R.id.location_state_haptic_tip
            val statusHintText = Logger2.findChildViewById(view, R.id.destination_started_title) as TextView?
                ?: return@run R.id.destination_started_title
            val parkingEmptyText = Logger2.findChildViewById(view, R.id.destination_started_at) as TextView?
                ?: return@run R.id.destination_started_at
            val parkingDistanceText = Logger2.findChildViewById(view, R.id.destination_distance_title) as TextView?
                ?: return@run R.id.destination_distance_title
            val parkingTimeText = Logger2.findChildViewById(view, R.id.destination_distance) as TextView?
                ?: return@run R.id.destination_distance
            Logger2.findChildViewById(view, R.id.parked_at_title) as TextView?
                ?: return@run R.id.parked_at_title
            val shareCoordinatesText = Logger2.findChildViewById(view, R.id.parked_at) as TextView?
                ?: return@run R.id.parked_at
            val shareStatusText = Logger2.findChildViewById(view, R.id.parked_distance_title) as TextView?
                ?: return@run R.id.parked_distance_title
            val shareNameText = Logger2.findChildViewById(view, R.id.parked_distance) as TextView?
                ?: return@run R.id.parked_distance

            // The layout root must be a FrameLayout or this cast throws. ActivityBinding takes
            // positional arguments, so the order here decides which view fills which binding
            // field.
            binding = ActivityBinding(view as FrameLayout,
                clearDestinationButton,
                clearParkingButton,
                shareButton,
                destinationCard,
                parkingCard,
                shareCard,
                floatingButton,
                destinationButton,
                parkingButton,
                optionalButton,
                destinationHeader, parkingHeader, shareHeader, destinationPanel, parkingPanel, sharePanel,
                destinationEmptyText, destinationDistanceText, destinationTimeText,
                statusHintText, parkingEmptyText, parkingDistanceText, parkingTimeText,
                shareCoordinatesText, shareStatusText, shareNameText)

            return view
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        // Map view is destroyed before super.onDestroy, and the companion reference is cleared
        // last.
        mapView.onDestroy()
        super.onDestroy()
        instance = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // MapsEvent handling ====================================================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(message: LocationEvent) {

        // Runs on the main thread because of ThreadMode.MAIN, only between onStart and onStop.
        val feature = message.feature
        Logger2.d("e", "MapsEvent: " + feature.name)

        val place = message.location

        when(feature) {
            // Only the status flag changes; the shared place and its marker stay as they are.
            LocationFeature.ShareLocation -> {
                shareEnabled = message.enabled
                updateUiForPanel(PendingAction.ShareLocation)
            }
            LocationFeature.Destination -> {
                // The event's coordinates are copied into a new POI Place without conversion; a
                // Destination or ParkingLocation event without a location throws at the !!.
                setDestination(Place(PlaceType.POI, place!!.latitude, place.longitude))
            }
            LocationFeature.ParkingLocation -> {
                setParkingLocation(Place(PlaceType.POI, place!!.latitude, place.longitude))
            }
            else -> {}
        }
    }

    // LocationListener implementation ======================================================

    override fun onLocationChanged(location: Location) {
        // The location argument is not read: the recenter, the line start and the distance text
        // all use AppSettings.getLastKnownLocation().
        if (waitingForFirstFix) {
            waitingForFirstFix = false
            recenterMap(false)
        }
        // Every fix redraws the parking and destination markers and lines and rewrites their
        // distance and time text.
        updateUiForPanel(PendingAction.ParkingLocation)
        updateUiForPanel(PendingAction.Destination)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onProviderDisabled(provider: String) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}

    /**
     * Matches either the sliding panel, as passed to onSlide, or its card; any other view gives
     * None.
     */
    fun panelForView(view: View): PendingAction {
        return when {
            view == binding.sharePanel || view == binding.shareCard -> PendingAction.ShareLocation
            view == binding.parkingPanel || view == binding.parkingCard -> PendingAction.ParkingLocation
            view == binding.destinationPanel || view == binding.destinationCard -> PendingAction.Destination
            else -> PendingAction.None
        }
    }

    /**
     * For latitude 47.5 and longitude 8.25 the URI is "geo:47.5,8.25?z=17.0&q=47.5,8.25", both
     * centering on the place and searching for it at zoom 17.
     */
    fun openInMaps(place: Place) {
        val url = "geo:" + SmartNotifsUtil.scaleToDegrees(place.latitude) + "," +
                SmartNotifsUtil.scaleToDegrees(place.longitude) + "?z=17" + ".0&q=" +
                SmartNotifsUtil.scaleToDegrees(place.latitude) + "," + SmartNotifsUtil.scaleToDegrees(place.longitude)
        Logger2.d("e", "Url = $url")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Limited to the Google Maps app package; when no activity resolves the intent, nothing
        // happens.
        intent.setPackage("com.google.android.apps.maps")
        if (intent.resolveActivity(AppHelpers.getApplicationContext2().packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Throws while the lateinit map is unset, which is until onViewCreated reads it from the map
     * view.
     */
    val map2: MapApi
        get() = map

    // Names the Java listeners use for openInMaps, applyPanelState and recenterMap.
    fun navigateTo(place: Place) = openInMaps(place)

    fun showPanel(panel: PendingAction) = applyPanelState(panel)

    fun showMyLocation(animate: Boolean) = recenterMap(animate)

    val mapView: GCMMapView
        get() = _mapView

    /**
     * Single-letter fields are not zero-padded, so five past nine shows as 9:5. The time is taken
     * at each call, so every refresh in updateUiForPanel rewrites it to the moment of that
     * refresh.
     */
    fun currentTimeText(): String {
        val dateFormat = SimpleDateFormat("yyyy/M/d H:m")
        dateFormat.isLenient = false

        return String.format(getString(R.string.msg_time_text) + ": " + dateFormat.format(Date()))
    }

    // PanelSlideListener implementation ====================================================

    override fun onSlide(view: View, slideOffset: Float) {
        // The card height is the panel's full content size; for None it is 0, so only the
        // collapsed part counts.
        val panel = panelForView(view)
        val panelSize = when (panel) {
            PendingAction.ShareLocation -> binding.shareCard.layoutParams.height
            PendingAction.ParkingLocation -> binding.parkingCard.layoutParams.height
            PendingAction.Destination -> binding.destinationCard.layoutParams.height
            PendingAction.None -> 0
        }

        var defaultButtonsOffset = AppHelpers.getApplicationContext2().resources.getDimensionPixelOffset(R.dimen.landing_map_controls_margin).toFloat()
        // The collapsed height always comes from the share panel, whichever panel is sliding.
        val bottomHeight = (1.0f - slideOffset) * binding.sharePanel.panelHeight + defaultButtonsOffset

        // With a panel height of 100, a margin of 16, a card height of 300 and an offset of 0.5:
        // 50 + 16 + 150 = 216. At offset 0 this gives 116, at 1 it gives 316.
        val offset = bottomHeight + (panelSize * slideOffset)

        // While no panel is selected every panel writes the primary margin; otherwise only the
        // selected panel does.
        if (panel == selectedPanel || selectedPanel == PendingAction.None) {
            primaryBottomMargin = offset
        } else {
            secondaryBottomMargin = offset
        }

        val layoutParams = binding.floatingButton.layoutParams as RelativeLayout.LayoutParams
        // Uses the larger margin, so the floating button stays above whichever panel reaches
        // higher.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
            maxOf(primaryBottomMargin, secondaryBottomMargin).toInt())
        binding.floatingButton.layoutParams = layoutParams
    }

    override fun onStateChanged(layout: SlidingUpPanelLayout, previousState: PanelState, newState: PanelState) {
        // Only logs the change; panel state is driven through applyPanelState.
        Logger2.d("e", panelForView(layout).name + " State: " + previousState + " -> " + newState)
    }

    fun setDestination(place: Place) {
        val latitude = SmartNotifsUtil.scaleToDegrees(place.latitude)
        val longitude = SmartNotifsUtil.scaleToDegrees(place.longitude)
        Logger2.d("e", "New destination: $latitude, $longitude")
        // The place is stored before the UI refresh, which reads this field.
        destination = place
        updateUiForPanel(PendingAction.Destination)

        // The saved-POI icon appears only while this preference is true;
        // applyPanelState(Destination) sets it back to false and restores the normal icon.
        if (AppSettings.readBooleanPref(R.string.preference_poi_destination_already_exists, null)) {

            var drawable = DrawableUtils.getDrawable(AppHelpers.getApplicationContext2(), R.drawable.ic_destination_saved_poi)
            binding.destinationButton.setImageDrawable(drawable)
        }
    }

    fun setParkingLocation(place: Place) {
        val latitude = SmartNotifsUtil.scaleToDegrees(place.latitude)
        val longitude = SmartNotifsUtil.scaleToDegrees(place.longitude)
        Logger2.d("e", "New parking location: $latitude, $longitude")
        // The place is stored before the UI refresh, which reads this field.
        parkingLocation = place
        updateUiForPanel(PendingAction.ParkingLocation)

        // The saved-POI icon appears only while this preference is true;
        // applyPanelState(ParkingLocation) sets it back to false and restores the normal icon.
        if (AppSettings.readBooleanPref(R.string.preference_poi_parking_location_already_exists, null)) {

            var drawable = DrawableUtils.getDrawable(AppHelpers.getApplicationContext2(), R.drawable.ic_parking_location_saved_poi)
            binding.parkingButton.setImageDrawable(drawable)
        }
    }

    fun setSharedLocation(place: Place) {
        val latitude = SmartNotifsUtil.scaleToDegrees(place.latitude)
        val longitude = SmartNotifsUtil.scaleToDegrees(place.longitude)
        Logger2.d("e", "New shared location: $latitude, $longitude")
        // The caller's Place object is stored, not copied, so the name filled in below also
        // changes that object.
        sharedLocation = place
        if (sharedLocation!!.name.isEmpty()) {
            sharedLocation!!.name = getString(R.string.msg_current_location)
        }
        val latLng = sharedLocation!!
        if (sharedMarker != null) map2.removeMarker(sharedMarker!!)
        val markerHolder = MarkerHolder()
        markerHolder.setPosition(toLatLng(latLng))
        markerHolder.setIcon(R.drawable.ic_map_share_marker)
        markerHolder.resetAnchor()
        sharedMarker = map2.addMarker(markerHolder)
        // Clearing the flag sends the share panel back to its default status and puts the share-on
        // icon on the button.
        shareEnabled = null
        updateUiForPanel(PendingAction.ShareLocation)
    }

    /**
     * Expands at most one panel and hides the others; None hides all three. Opening parking or
     * destination also resets that panel's saved-POI flag and icon.
     */
    fun applyPanelState(panel: PendingAction) {
        selectedPanel = panel
        when (panel) {
            PendingAction.ShareLocation -> {
                binding.sharePanel.setPanelState(PanelState.EXPANDED)
                binding.parkingPanel.setPanelState(PanelState.HIDDEN)
                binding.destinationPanel.setPanelState(PanelState.HIDDEN)
            }
            PendingAction.ParkingLocation -> {

                var drawable = DrawableUtils.getDrawable(AppHelpers.getApplicationContext2(), R.drawable.ic_parking_location_saved)
                binding.parkingButton.setImageDrawable(drawable)
                AppSettings.saveBooleanPref(R.string.preference_poi_parking_location_already_exists, false)

                binding.sharePanel.setPanelState(PanelState.HIDDEN)
                binding.parkingPanel.setPanelState(PanelState.EXPANDED)
                binding.destinationPanel.setPanelState(PanelState.HIDDEN)
            }
            PendingAction.Destination -> {

                var drawable = DrawableUtils.getDrawable(AppHelpers.getApplicationContext2(), R.drawable.ic_destination_saved)
                binding.destinationButton.setImageDrawable(drawable)
                AppSettings.saveBooleanPref(R.string.preference_poi_destination_already_exists, false)

                binding.sharePanel.setPanelState(PanelState.HIDDEN)
                binding.parkingPanel.setPanelState(PanelState.HIDDEN)
                binding.destinationPanel.setPanelState(PanelState.EXPANDED)
            }
            PendingAction.None -> {
                binding.sharePanel.setPanelState(PanelState.HIDDEN)
                binding.parkingPanel.setPanelState(PanelState.HIDDEN)
                binding.destinationPanel.setPanelState(PanelState.HIDDEN)
            }
        }
    }

    /**
     * Rebuilds one panel from its stored place: an old marker is removed before a new one is
     * added, so frequent calls such as on each location fix do not stack markers.
     */
    fun updateUiForPanel(panel: PendingAction) {
        when (panel) {
            PendingAction.None -> return
            PendingAction.ParkingLocation -> {
                val latLng = parkingLocation
                if (latLng != null) {
                    if (parkingMarker != null) map2.removeMarker(parkingMarker!!)
                    val markerHolder = MarkerHolder()
                    markerHolder.setPosition(toLatLng(latLng))
                    markerHolder.setIcon(R.drawable.ic_map_parking_marker)
                    markerHolder.resetAnchor()
                    parkingMarker = map2.addMarker(markerHolder)
                    // With permission a line is drawn from the last known location; without it
                    // only the previous line is removed.
                    if (AppSettings.hasLocationPermission()) {
                        parkingRoute = drawRoute(
                            Place(AppSettings.getLastKnownLocation()),
                            latLng,
                            ColorUtils.getColor(AppHelpers.getApplicationContext2(), R.color.maps_parking_line_color),
                            parkingRoute
                        )
                    } else if (parkingRoute != null) map2.removePolyline(parkingRoute!!)
                    binding.parkingEmptyText.visibility = View.GONE
                    // The distance is measured from the last known location at the time of this
                    // call.
                    binding.parkingDistanceText.text = formatDistance(parkingLocation!!)
                    binding.parkingDistanceText.visibility = View.VISIBLE
                    binding.parkingTimeText.text = currentTimeText()
                    binding.parkingTimeText.visibility = View.VISIBLE
                    binding.clearParkingButton.visibility = View.VISIBLE
                } else {
                    binding.parkingEmptyText.visibility = View.VISIBLE
                    binding.parkingDistanceText.visibility = View.GONE
                    binding.parkingTimeText.visibility = View.GONE
                    binding.clearParkingButton.visibility = View.GONE
                }
            }
            PendingAction.Destination -> {
                val latLng = destination
                if (latLng != null) {
                    if (destinationMarker != null) map2.removeMarker(destinationMarker!!)
                    val markerHolder = MarkerHolder()
                    markerHolder.setPosition(toLatLng(latLng))
                    markerHolder.setIcon(R.drawable.ic_map_destination_marker)
                    markerHolder.resetAnchor()
                    destinationMarker = map2.addMarker(markerHolder)
                    if (AppSettings.hasLocationPermission()) {
                        destinationRoute = drawRoute(
                            Place(AppSettings.getLastKnownLocation()),
                            latLng,
                            ColorUtils.getColor(AppHelpers.getApplicationContext2(), R.color.maps_destination_line_color),
                            destinationRoute
                        )
                    } else if (destinationRoute != null) map2.removePolyline(destinationRoute!!)
                    binding.destinationEmptyText.visibility = View.GONE
                    binding.destinationDistanceText.text = formatDistance(destination!!)
                    binding.destinationDistanceText.visibility = View.VISIBLE
                    binding.destinationTimeText.text = currentTimeText()
                    binding.destinationTimeText.visibility = View.VISIBLE
                    binding.clearDestinationButton.visibility = View.VISIBLE
                    return
                } else {
                    binding.destinationEmptyText.visibility = View.VISIBLE
                    binding.destinationDistanceText.visibility = View.GONE
                    binding.destinationTimeText.visibility = View.GONE
                    binding.clearDestinationButton.visibility = View.GONE
                    return
                }
            }

            // Shows the name and the coordinates in degrees to six decimals, for example
            // "47.500000, 8.250000"; without a shared place the coordinate text is cleared.
            PendingAction.ShareLocation -> {
                val latLng = sharedLocation
                if (latLng != null) {
                    binding.shareNameText.text = latLng.name
                    binding.shareCoordinatesText.text =
                        "%.6f, %.6f".format(SmartNotifsUtil.scaleToDegrees(sharedLocation!!.latitude),
                            SmartNotifsUtil.scaleToDegrees(sharedLocation!!.longitude))
                } else {
                    binding.shareCoordinatesText.text = ""
                }
                updateLocationButton()
                // true shows the ready text and hides the button; false shows a two-line
                // accent-colored hint and relabels the button to manage shared locations.
                if (shareEnabled != null) {
                    if (shareEnabled!!) {
                        binding.shareStatusText.setTextColor(Color.BLACK)
                        binding.shareStatusText.text = getString(R.string.msg_ready_to_share)
                        binding.shareStatusText.visibility = View.VISIBLE
                        binding.shareButton.visibility = View.GONE
                    } else {
                        binding.shareStatusText.setTextColor(
                            ColorUtils.getColor(AppHelpers.getApplicationContext2(), R.color.accent)
                        )
                        binding.shareStatusText.text =
                            getString(R.string.msg_must_enable_location) + "\n" + getString(R.string.msg_launch_app_from_smartphone)
                        binding.shareStatusText.visibility = View.VISIBLE
                        binding.shareButton.text = getString(R.string.msg_manage_shared_locations)
                        binding.shareButton.visibility = View.VISIBLE
                    }
                    return
                }
                // INVISIBLE rather than GONE keeps the status text's space in the layout.
                binding.shareStatusText.visibility = View.INVISIBLE
                binding.shareButton.text = getString(R.string.msg_share_current_location)
                binding.shareButton.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only false selects the share-off icon; true and null both show share-on. The drawable gets
     * square bounds of the small_icon size, since setCompoundDrawables needs bounds to draw.
     */
    fun updateLocationButton() {
        var paddingSize = AppHelpers.getApplicationContext2().resources.getDimensionPixelOffset(R.dimen.small_icon)
        var drawable : Drawable? = null
        if (shareEnabled == false) {
            drawable = DrawableUtils.getDrawable(AppHelpers.getApplicationContext2(), R.drawable.ic_share_off)
        } else {
            drawable = DrawableUtils.getDrawable(AppHelpers.getApplicationContext2(), R.drawable.ic_share_on)
        }

        if(null != drawable) {
            drawable!!.setBounds(0, 0, paddingSize, paddingSize)
        }

        binding.shareButton.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * Removes the previous line first and draws a straight two-point segment from the start to the
     * place; the caller keeps the returned handle for the next call.
     */
    private fun drawRoute(fromPlace: Place, toPlace: Place, color: Int, polylineState: PolylineState?): PolylineState? {
        if (polylineState != null) map2.removePolyline(polylineState)
        val latLng = toLatLng(fromPlace)
        val latLng2 = toLatLng(toPlace)
        val arrayList = ArrayList<LatLng?>()
        arrayList.add(latLng)
        arrayList.add(latLng2)
        return map2.addPolyline(color, arrayList)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(message: HuStatusEvent) {
        // A status change refreshes the hint and the share button's enabled state, as onStart
        // does.
        Logger2.d("e", "HuStatusEvent: " + message.state.name)
        updateTrackingButton()
        binding.shareButton.isEnabled = AppSettings.isSetupComplete()
    }

    private fun updateTrackingButton() {
        // Hidden only when setup is complete and not in offline mode; every other combination
        // shows the hint.
        val visibility = if (!AppSettings.isSetupComplete() || AppSettings.isOfflineMode()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding.statusHintText.visibility = visibility
        // A new listener with code 0 replaces the previous one each time this runs.
        binding.statusHintText.setOnClickListener(LandingClickListener(this, 0))
    }
}

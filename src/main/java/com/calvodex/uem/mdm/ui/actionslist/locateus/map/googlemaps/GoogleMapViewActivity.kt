/*
 * Shows a managed device's last known location on a Google MapView and lets the user refresh it,
 * send a notification request (iOS devices only), browse location history, and open the point in a
 * maps app. onCreate reads the device id, name, platform and a location JSON from the intent,
 * seeds MapViewModel with them, and then wires LiveData observers that drive the bottom panel
 * text, the refresh spinner and the snackbars. Location JSON reaches updateMapRelatedDetailsInView
 * from two places: the map-ready callback and the view model's last-location LiveData. That method
 * sets the timestamp, requests an address lookup at most once per request, and moves the marker
 * once the map exists. The activity's lifecycle callbacks are forwarded to the MapView, and
 * pending handler work is dropped on destroy.
 */
package com.calvodex.uem.mdm.ui.actionslist.locateus.map.googlemaps

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.ActivityGoogleMapsBinding
import com.calvodex.uem.mdm.databinding.DialogLocationHistoryBinding
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.ui.actionslist.locateus.locationhistory.LocationHistoryFragment
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.HistoryCallback
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.MapViewModel
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.MapsUtility
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.Util
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.DevicePlatformType
import org.json.JSONObject

/**
 * Once the map is ready, the activity registers itself as the map's info-window click listener, so
 * tapping a marker's info window opens that position externally.
 */
class GoogleMapViewActivity : AppCompatActivity(), GoogleMap.OnInfoWindowClickListener {
    private lateinit var binding: ActivityGoogleMapsBinding
    /**
     * This is true only for DevicePlatformType.IOS, and it is passed to every fetchLocation call.
     */
    private var isIOSDevice = false
    private var bottomHistoryBinding: DialogLocationHistoryBinding? = null

    companion object {
        private const val MAPVIEW_BUNDLE_KEY = "MapViewBundleKey"
    }

    private var gMapInstance: GoogleMap? = null
    private var locationString: String? = null
    /**
     * This holds the last position a marker was placed at, so changeMarker can skip re-adding a
     * marker for an unchanged position.
     */
    private var prevLatLng = LatLng(0.0, 0.0)
    private lateinit var animation: Animation
    private lateinit var mMapView: MapView
    private lateinit var deviceId: String
    private lateinit var deviceName: String
    private var platformType: DevicePlatformType = DevicePlatformType.DEFAULT
    private val mapViewModel: MapViewModel by viewModels()
    /**
     * This is the marker currently shown. Older markers are hidden instead of being removed from
     * the map.
     */
    private var marker: Marker? = null
    /**
     * The handler is created lazily on the main looper and handed to the view model on each fetch.
     * onDestroy clears all of its callbacks.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = ActivityGoogleMapsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Pads the root view by the system bar insets so the toolbar and bottom panel are not
        // drawn under the status or navigation bars. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        bottomHistoryBinding = DialogLocationHistoryBinding.inflate(layoutInflater)
        setSupportActionBar(binding.mainToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = getString(R.string.mdm_actions_locate_device)
        binding.mainToolbar.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        if (intent != null) {
            // Kotlin's toString on a null String? yields the text "null", so a missing extra
            // becomes that word rather than null.
            mapViewModel.txtDeviceName = intent.getStringExtra("deviceName").toString()
            platformType = DevicePlatformType.setPlatformTypeByID(intent.getStringExtra("platformType").toString())
            deviceId = intent.getStringExtra("deviceId").toString()
            mapViewModel.deviceId = deviceId
            try {
                // The JSON is expected to look like {"locations":[...]}, and element 0 is taken as
                // the latest fix. A missing extra, an empty array or malformed JSON throws here
                // and is only logged, so the view model is left without a seeded location.
                val locationObject = JSONObject(intent.getStringExtra("locationData").toString())
                val locationsArray = locationObject.getJSONArray("locations")
                val lastLocationObject = locationsArray.getJSONObject(0)
                mapViewModel.setLastLocationAndDeviceInfo(lastLocationObject)
            } catch (exe: Exception) {
                MDMLogger.error(this::class.java.name, "Exception while fetching last location")
            }
        }
        // Only iOS devices get the send-notification control.
        if (platformType == DevicePlatformType.IOS) {
            isIOSDevice = true
            binding.bottomViewGoogle.sendNotification.visibility = View.VISIBLE
        }
        // The refresh spin (a turn a second, repeating) is built here: aapt v1 cannot give the rotate
        // anim resource its R.java id, whose type id 1 aapt keeps for attr.
        animation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            .apply { duration = 1000; repeatCount = Animation.INFINITE }
        locationString = getString(R.string.android_mdm_locate_device_empty_address)
        // Snackbars raised anywhere in this screen, including failures from the view model, are
        // anchored to the bottom panel.
        SnackBarBuilder.instance.setDisplaySnackBarView(binding.bottomViewGoogle.root)
        deviceName = mapViewModel.txtDeviceName!!
        // The MapView restores its own state from the sub-bundle stored under MAPVIEW_BUNDLE_KEY.
        // MapView.onCreate must run before any of the other MapView lifecycle calls below.
        var mapViewBundle: Bundle? = null
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY)
        }
        mMapView = binding.googleMap
        mMapView.onCreate(mapViewBundle)
        // The map arrives asynchronously, and gMapInstance stays null until then. Updates before
        // that point only set text, so this callback replays the current last location to place
        // the first marker.
        mMapView.getMapAsync { googleMap ->
            gMapInstance = googleMap
            // Each info window is a freshly inflated map_info_window layout. Because getInfoWindow
            // returns a view, getInfoContents is not used.
            gMapInstance!!.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
                override fun getInfoWindow(marker: Marker): View {
                    return layoutInflater.inflate(R.layout.map_info_window, null)
                }

                override fun getInfoContents(marker: Marker): View? {
                    return null
                }
            })
            gMapInstance!!.setOnInfoWindowClickListener(this@GoogleMapViewActivity)
            updateMapRelatedDetailsInView(mapViewModel.lastLocationAndDeviceInfo.value)
        }
        // Registers the view model as a lifecycle observer of this activity, and then starts the
        // first location fetch.
        lifecycle.addObserver(mapViewModel)
        mapViewModel.fetchLocation(handler, isIOSDevice)
        mapViewModel.txtLastLocation.observe(this) { s ->
            binding.bottomViewGoogle.txtLocation.text = s
        }
        mapViewModel.txtLastTimestamp.observe(this) { s ->
            binding.bottomViewGoogle.txtLastTimeStamp.text = s
        }
        // Every new last-location JSON redraws the timestamp and the marker.
        mapViewModel.getLastLocationInfo().observe(this) { jsonObject -> updateMapRelatedDetailsInView(jsonObject) }
        // While the spinner runs, refresh taps are ignored. When it stops, the send-notification
        // button that was disabled on tap is re-enabled.
        mapViewModel.isRefreshAnim.observe(this) { isRefresh: Boolean ->
            if (isRefresh) {
                binding.bottomViewGoogle.btnRefresh .isClickable = false
                startAnimation()
            } else {
                stopAnimation()
                binding.bottomViewGoogle.btnRefresh .isClickable = true
                binding.bottomViewGoogle.btnSendNotification.isEnabled = true
            }
        }
        mapViewModel.showFailureMessage.observe(this) {
            // The pair's first value decides whether to show a snackbar, and its second is the id
            // resolved through SnackBarData.
            if (it != null) {
                if (it.first) {
                    SnackBarBuilder.instance.buildSnackBarWithData(SnackBarData.getSnackBarWithId(it.second))
                }
            }
        }
        binding.bottomViewGoogle.btnSendNotification.setOnClickListener {
            if (CommonUtil.isNetworkAvailable()) {
                // The button stays disabled until isRefreshAnim turns false, which blocks repeated
                // sends. requireAddress makes the next location update trigger one address lookup.
                binding.bottomViewGoogle.btnSendNotification.isEnabled = false
                mapViewModel.requireAddress = true
                mapViewModel.fetchLocation(handler, isIOSDevice, true)
                TrackingService.addEvent("MDM", "Location_Send_Notification_Button_Tapped")
            } else {
                SnackBarBuilder.instance.buildSnackBarWithData(SnackBarData.NO_INTERNET_CONNECTION)
            }

        }
        binding.bottomViewGoogle.txtDeviceName.text = deviceName
        binding.bottomViewGoogle.imgDeviceLogoBg.background = ResourcesCompat.getDrawable(resources, CommonUtil.getBackgroundImg(), null)
        binding.bottomViewGoogle.imageDeviceLogo.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                CommonUtil.getDeviceImage(platformType)
            )
        )
        // These sizes are raw pixels, not dp, so the logo's on-screen size varies with screen
        // density.
        binding.bottomViewGoogle.imageDeviceLogo .layoutParams.height = 65
        binding.bottomViewGoogle.imageDeviceLogo .layoutParams.width = 65
        binding.bottomViewGoogle.btnRefresh.setOnClickListener { v: View? ->
            TrackingService.addEvent("MDM", "locate_device_refresh_btn_clicked")
            if (CommonUtil.isNetworkAvailable()) {
                mapViewModel.requireAddress = true
                mapViewModel.fetchLocation(handler, isIOSDevice)
            } else {
                SnackBarBuilder.instance.buildSnackBarWithData(SnackBarData.NO_INTERNET_CONNECTION)
            }
        }
        // Picking a history entry sets both the view model's location JSON and its address text
        // directly, so the panel shows the entry's stored address without a new lookup.
        val callback = object : HistoryCallback {
            override fun onClicked(o: JSONObject, loc: String) {
                mapViewModel.lastLocationAndDeviceInfo.value = o
                mapViewModel.setLastLocationAndDeviceInfo(o)
                mapViewModel.txtLastLocation.value = loc
            }
        }
        // A single fragment instance is reused across taps. The isAdded check keeps a second tap
        // from showing it twice, and any show failure is logged and tracked.
        val bottomSheetDialog =
            LocationHistoryFragment(deviceId, callback, binding.bottomViewGoogle.root, true)
        binding.bottomViewGoogle.txtViewHistory.setOnClickListener {
            TrackingService.addEvent("MDM", "location_history_btn_clicked")
            try {
                if (!bottomSheetDialog.isAdded) {
                    bottomSheetDialog.show(supportFragmentManager, "LocationHistory")
                }
            } catch (exe: Exception) {
                MDMLogger.error("LocationHistoryClicked", exe.toString())
                TrackingService.addEvent("MDM", "location_history_load_failed")
            }
        }
        TrackingService.addEvent("MDM", "locate_device_map_view_loaded")
        TrackingService.addEvent("MDM", "Google_Map_View_Loaded")
    }

    /**
     * The marker is replaced only when the position changes. For example, moving from (12.9, 77.6)
     * to (13.0, 77.6) hides the old marker, adds a new one titled with the device name, and
     * records (13.0, 77.6). A repeat of (13.0, 77.6) keeps the marker as it is.
     */
    private fun changeMarker(curLatLng: LatLng) {
        if (prevLatLng != curLatLng) {
            if (marker != null) {
                marker!!.isVisible = false
            }

            marker = gMapInstance?.addMarker(
                MarkerOptions().position(curLatLng).title(deviceName)
            )!!
            marker?.setIcon(MapsUtility.generateBitmapDescriptor(this, Util.getMarkerImage(platformType)))
            prevLatLng = curLatLng
        }
        // The camera animates to zoom 15 on every call, even when the position is unchanged.
        val movementAnim: CameraUpdate = CameraUpdateFactory.newLatLngZoom(curLatLng, 15F)
        gMapInstance?.animateCamera(movementAnim)
    }

    override fun onInfoWindowClick(marker: Marker) {
        TrackingService.addEvent("MDM", "Open_In_GMaps_Clicked")
        try {
            // For a marker at (12.5, 77.1), the app URI is geo:0,0?q=12.5,77.1 and the web
            // fallback ends in query=12.5,77.1.
            val loc = Uri.parse("geo:0,0?q=" + marker.position.latitude + "," + marker.position.longitude)
            val url =
                Uri.parse("https://www.google.com/maps/search/?api=1&query=" + marker.position.latitude + "," + marker.position.longitude)
            val mapIntent = Intent(Intent.ACTION_VIEW)
            mapIntent.setPackage("com.google.android.apps.maps")
            // Resolution is first tried against the Google Maps package only. The fallback clears
            // the package so that any browser can handle the https URL.
            if (mapIntent.resolveActivity(packageManager) != null) {
                mapIntent.data = loc
            } else {
                // Google Maps app not available, open the web URL in any handler
                mapIntent.data = url
                mapIntent.setPackage(null)
            }
            startActivity(mapIntent)
        } catch (exe: Exception) {
            MDMLogger.error("OpenGoogleMaps", exe.toString())
        }
    }

    /**
     * A null JSON is ignored. Coordinates and the located time are read through Util, and the
     * marker is moved only once the map is ready.
     */
    private fun updateMapRelatedDetailsInView(locationInfo: JSONObject?) {
        if (locationInfo != null) {
            val lat = Util.getLatFromJSON(locationInfo)
            val lng = Util.getLongFromJSON(locationInfo)
            val lastLocatedTime = Util.getLastLocatedFromJSON(locationInfo)
            val curLatLng = LatLng(lat, lng)

            // The address lookup runs once per refresh or notify request: the flag is reset right
            // after, so later updates such as history picks do not look up the address again.
            if (mapViewModel.requireAddress) {
                mapViewModel.findLastLocation(lat, lng)
                mapViewModel.requireAddress = false
            }

            mapViewModel.setLastTimestamp(Util.getTimeStamp(lastLocatedTime))
            if (gMapInstance != null) {
                changeMarker(curLatLng)
            }
        }
    }

    private fun startAnimation() {
        binding.bottomViewGoogle.btnRefresh.startAnimation(animation)
    }

    private fun stopAnimation() {
        binding.bottomViewGoogle.btnRefresh.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()

        // On API 31 and above, non-system overlay windows are hidden over this activity while it
        // is in front.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            this.window.setHideOverlayWindows(true)
        }
    }

    override fun onStart() {
        super.onStart()
        mMapView.onStart()
        Util.is24HourFormat(this)
    }

    override fun onStop() {
        super.onStop()
        mMapView.onStop()
    }

    /**
     * The MapView is paused before the activity's own pause, and destroyed before super.onDestroy,
     * which mirrors the start and resume order.
     */
    override fun onPause() {
        mMapView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mMapView.onDestroy()
        // Drops anything still posted to the main-thread handler, so no queued work runs against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Lets the MapView release its caches when the system is low on memory.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        mMapView.onLowMemory()
    }
}

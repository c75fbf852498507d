/*
 * Shows one managed device's reported location on an osmdroid map, with its name, address and
 * timestamp in a bottom panel. onCreate reads the device id, platform and a JSON location payload
 * from the launching intent, and seeds MapViewModel with the first entry of the payload's
 * "locations" array. Observers then let the view model's LiveData drive the panel text, the
 * refresh spin and the failure snackbars. Each location object emitted by getLastLocationInfo goes
 * through mapActions, which replaces the marker and pans the map. Refresh, send notification and
 * history picks all feed back into the view model, and onDestroy clears the shared main-thread
 * handler.
 */
package com.calvodex.uem.mdm.ui.actionslist.locateus.map.osmmaps

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.ActivityOsmMapViewBinding
import com.calvodex.uem.mdm.databinding.DialogLocationHistoryBinding
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.ui.actionslist.locateus.locationhistory.LocationHistoryFragment
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.HistoryCallback
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.MapViewModel
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.Util
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.DevicePlatformType
import org.json.JSONObject
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

class OSMMapViewActivity : AppCompatActivity() {

    private lateinit var binding: ActivityOsmMapViewBinding
    private lateinit var bottomHistoryBinding: DialogLocationHistoryBinding
    private lateinit var mMap: MapView
    private lateinit var mapController : MapController
    private val mapViewModel: MapViewModel by viewModels()
    private lateinit var startPoint: GeoPoint
    /**
     * Marker currently shown for the device. It is null until the first location arrives, and each
     * later location hides it and puts a new one in its place.
     */
    private var marker: Marker? = null
    private lateinit var deviceName: String
    /**
     * True only when the intent's platform resolves to IOS. It is passed to every fetchLocation
     * call and is the only thing that reveals the send-notification row.
     */
    private var isIOSDevice: Boolean = false
    private var locationString: String? = null
    private lateinit var deviceId: String

    private lateinit var animation: Animation
    private var platformType: DevicePlatformType = DevicePlatformType.DEFAULT

    /**
     * Main-looper handler handed to the view model's fetches. Being lazy, it is created at the
     * first fetchLocation call in onCreate.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        binding = ActivityOsmMapViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Pads the root by the system bar insets so the toolbar and bottom panel stay clear of the
        // status and navigation bars. Returning the insets unchanged still lets child views see
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val inset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(inset.left, inset.top, inset.right, inset.bottom)
            insets
        }

        bottomHistoryBinding = DialogLocationHistoryBinding.inflate(layoutInflater)

        val toolbar = binding.mainToolbar.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.mdm_actions_locate_device)
        }
        toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // osmdroid reads its configuration from the default shared preferences. The load happens
        // here, before the MapView is configured or given a tile source further down.
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this))

        if (intent != null) {
            // A missing extra becomes the text "null" rather than a Kotlin null, because toString
            // on a null String? returns "null". The same holds for deviceId and platformType.
            mapViewModel.txtDeviceName = intent.getStringExtra("deviceName").toString()
            platformType =
                DevicePlatformType.setPlatformTypeByID(intent.getStringExtra("platformType").toString())
            deviceId = intent.getStringExtra("deviceId").toString()
            mapViewModel.deviceId = deviceId
            try {
                // Only element 0 of "locations" seeds the view model. A missing or unparsable
                // extra, or an empty array, throws inside these calls, so the error is only logged
                // and no location is seeded here.
                val lastLocationInfo = JSONObject(intent.getStringExtra("locationData").toString())
                val lastLocation = lastLocationInfo.getJSONArray("locations").getJSONObject(0)
                mapViewModel.setLastLocationAndDeviceInfo(lastLocation)
            } catch (e: Exception) {
                MDMLogger.error(javaClass.name, "Exception while fetching last location")
            }
        }

        if (platformType == DevicePlatformType.IOS) {
            isIOSDevice = true
            binding.bottomView.sendNotification.visibility = View.VISIBLE
        }

        // The refresh spin (a turn a second, repeating) is built here: aapt v1 cannot give the rotate
        // anim resource its R.java id, whose type id 1 aapt keeps for attr.
        animation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            .apply { duration = 1000; repeatCount = Animation.INFINITE }

        locationString = getString(R.string.android_mdm_locate_device_empty_address)

        SnackBarBuilder.instance.setDisplaySnackBarView(binding.bottomView.root)

        deviceName = mapViewModel.txtDeviceName!!
        mMap = binding.osmMapView
        mMap.setMultiTouchControls(true)

        mapController = mMap.controller as MapController
        mapController.setZoom(15.0)

        // Let the view model follow this activity's lifecycle
        lifecycle.addObserver(mapViewModel)

        // The observers are attached after this call. LiveData hands each observer its latest
        // value once the activity is started, so a result posted in between is not lost.
        mapViewModel.fetchLocation(handler, isIOSDevice)

        mapViewModel.txtLastLocation.observe(this) { location: String? ->
            binding.bottomView.txtLocation.text = location
        }

        mapViewModel.txtLastTimestamp.observe(this) { timeStamp: String? ->
            binding.bottomView.txtLastTimeStamp.text = timeStamp
        }

        // Every emitted location object redraws the marker through mapActions. The !! means a null
        // emission would throw here.
        mapViewModel.getLastLocationInfo().observe(this) { locationInfo ->
            mapActions(locationInfo!!)
        }

        // While the spin runs, refresh is not clickable. When it stops, refresh becomes clickable
        // again and send notification is re-enabled, since the button's own tap handler disabled
        // it.
        mapViewModel.isRefreshAnim.observe(this, Observer { isRefresh ->
            if (isRefresh) {
                binding.bottomView.btnRefresh.isClickable = false
                startAnimation()
            } else {
                stopAnimation()
                binding.bottomView.btnRefresh.isClickable = true
                binding.bottomView.btnSendNotification.isEnabled = true
            }
        })

        // The pair's first value decides whether anything is shown. The second value is converted
        // with toInt and used to pick the SnackBarData by id.
        mapViewModel.showFailureMessage.observe(this, Observer { responseCode ->
            if (responseCode != null) {
                if (responseCode.first) {
                    SnackBarBuilder.instance.buildSnackBarWithData(
                        SnackBarData.getSnackBarWithId(
                            responseCode.second.toInt()
                        )
                    )
                }
            }
        })

        // The tap disables the button until the isRefreshAnim observer sees false. requireAddress
        // makes the next mapActions pass do one address lookup, and the extra true argument is
        // what separates this fetch from a plain refresh.
        binding.bottomView.btnSendNotification.setOnClickListener(View.OnClickListener {
            if (CommonUtil.isNetworkAvailable()) {
                binding.bottomView.btnSendNotification.isEnabled = false
                mapViewModel.requireAddress = true
                mapViewModel.fetchLocation(handler, isIOSDevice, true)
                TrackingService.addEvent("MDM", "Location_Send_Notification_Button_Tapped")
            } else {
                SnackBarBuilder.instance
                    .buildSnackBarWithData(SnackBarData.NO_INTERNET_CONNECTION)
            }
        })

        mapViewModel.setTxtLastCoordinates()
        binding.bottomView.txtDeviceName.text = deviceName
        binding.bottomView.imgDeviceLogoBg.background =
            ResourcesCompat.getDrawable(resources, CommonUtil.getBackgroundImg(), null)
        binding.bottomView.imageDeviceLogo.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                CommonUtil.getDeviceImage(platformType)
            )
        )
        // The value is in raw pixels, not dp, so the logo's on-screen size varies with screen
        // density.
        binding.bottomView.imageDeviceLogo.layoutParams.height = 65
        binding.bottomView.imageDeviceLogo.layoutParams.width = 65

        // Refresh sets requireAddress so the next location update also refreshes the address text;
        // without a network it only shows the no-connection snackbar.
        binding.bottomView.btnRefresh.setOnClickListener {
            TrackingService.addEvent("MDM", "locate_device_refresh_btn_clicked")
            if (CommonUtil.isNetworkAvailable()) {
                mapViewModel.requireAddress = true
                mapViewModel.fetchLocation(handler, isIOSDevice)
            } else {
                SnackBarBuilder.instance
                    .buildSnackBarWithData(SnackBarData.NO_INTERNET_CONNECTION)
            }
        }

        // A picked history entry is pushed into the view model as if freshly fetched. Its address
        // is written straight into txtLastLocation, and because requireAddress is left alone, no
        // lookup runs for that entry unless a refresh or notification request had already set it.
        val historyCallback = object : HistoryCallback {
            override fun onClicked(jsonObject: JSONObject, address: String) {
                mapViewModel.lastLocationAndDeviceInfo.value = jsonObject
                mapViewModel.setLastLocationAndDeviceInfo(jsonObject)
                mapViewModel.txtLastLocation.value = address
            }
        }

        // One fragment instance is built and reused. The isAdded check keeps a second tap from
        // showing it twice, and a failure in show is logged and tracked instead of crashing.
        val locationHistoryFragment: LocationHistoryFragment =
            LocationHistoryFragment(deviceId, historyCallback, binding.bottomView.root, true)
        binding.bottomView.txtViewHistory.setOnClickListener {
            TrackingService.addEvent("MDM", "location_history_btn_clicked")
            try {
                if (!locationHistoryFragment.isAdded) {
                    locationHistoryFragment.show(supportFragmentManager, "LocationHistory")
                }
            } catch (e: Exception) {
                MDMLogger.error("LocationHistoryClicked", e.toString())
                TrackingService.addEvent("MDM", "location_history_load_failed")
            }

        }

        TrackingService.addEvent("MDM", "locate_device_map_view_loaded")
        TrackingService.addEvent("MDM", "OSM_Map_View_Loaded")

    }

    /**
     * Called per emitted location. It sets the MAPNIK tile source each time, hides the old marker
     * and invalidates so it disappears, then builds a new marker. That marker is positioned before
     * its icon and title are set, and only then added to the overlays.
     */
    private fun mapActions(locationInfo: JSONObject) {

        mMap.setTileSource(TileSourceFactory.MAPNIK)

        // The old marker is hidden, not removed from the overlay list.
        if (marker != null) {
            marker!!.setVisible(false)
            mMap.invalidate()
        }

        marker = Marker(mMap)

        updateMapRelatedDetailsInView(locationInfo, marker!!)

        marker?.icon = ContextCompat.getDrawable(this, Util.getMarkerImage(platformType))
        marker?.title = deviceName

        mMap.getOverlays().add(marker)

    }

    /**
     * Reads latitude, longitude and the last-located value through Util. It then updates the
     * timestamp and coordinates text, places the marker and pans the controller to the point.
     */
    private fun updateMapRelatedDetailsInView(locationInfo: JSONObject, marker: Marker) {
        val latitude = Util.getLatFromJSON(locationInfo)
        val longitude = Util.getLongFromJSON(locationInfo)
        val lastLocated = Util.getLastLocatedFromJSON(locationInfo)

        startPoint = GeoPoint(latitude, longitude)

        // requireAddress is consumed here: one address lookup runs, then the flag resets to false,
        // so later updates keep the existing address text until a refresh or notification sets it
        // again.
        if (mapViewModel.requireAddress) {
            mapViewModel.findLastLocation(latitude, longitude)
            mapViewModel.requireAddress = false
        }
        mapViewModel.setLastTimestamp(Util.getTimeStamp(lastLocated))

        mapViewModel.setTxtLastCoordinates()

        marker.position = startPoint
        mapController.animateTo(startPoint)

    }

    private fun startAnimation() {
        binding.bottomView.btnRefresh.startAnimation(animation)
    }

    private fun stopAnimation() {
        binding.bottomView.btnRefresh.clearAnimation()
    }

    override fun onResume() {
        super.onResume()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            // setHideOverlayWindows exists only from API 31 (S), hence the version guard. It hides
            // non-system overlay windows drawn over this activity.
            window.setHideOverlayWindows(true)
    }

    override fun onStart() {
        super.onStart()
        Util.is24HourFormat(this@OSMMapViewActivity)
    }

    override fun onDestroy() {
        // Passing null removes every pending callback and message on this handler. Work posted
        // during a fetch then cannot run against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}

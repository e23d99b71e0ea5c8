/*
 * Lets the user pick a place on a Google map, either by tapping it (which drops a marker and looks
 * up its address) or by typing an address, and then hands the result to the controller that opened
 * it. A tap or the initial camera position goes through mapClickSubject, which replaces the marker
 * and writes the address found by the view model into the text field. On Done, a chain of
 * permission checks and map callbacks runs in order: takeSnapshotWithPermissions,
 * centerCameraToMarkerAndZoom, onCameraIdle, onMapReady, onMapLoaded and onSnapshotReady. The
 * snapshot is saved as a JPEG, and parseAddressAndFinish reports location, address and file path
 * before popping the controller. The marker, the screenShotNeeded flag and snapshotMap are the
 * state these callbacks share.
 */
package com.elrilix.whitelabel.controller

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Criteria
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.annotation.LayoutRes
import androidx.core.app.ActivityCompat

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.databinding.ControllerLocationPickerBinding
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.LocationPickerViewModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding.widget.textChanges

import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.PublishSubject
import rx.schedulers.Schedulers

/**
 * Implements the map's snapshot, camera-idle, map-ready and map-loaded callbacks itself, so the
 * snapshot steps can pass `this` to the map instead of lambdas. The numbers 1, 2 and 3 passed to
 * the view model's onMapPreparing, onMapReady and start/stopLoading mark which of the three map
 * requests is in progress.
 */
class LocationPickerController : BaseController<LocationPickerViewModel>,
    GoogleMap.SnapshotReadyCallback,
    GoogleMap.OnCameraIdleListener,
    OnMapReadyCallback,
    GoogleMap.OnMapLoadedCallback {

    /**
     * Set in inflateBindingView; the non-null accessor below throws if it is read before the view
     * has been inflated.
     */
    private var _locationPickerBinding : ControllerLocationPickerBinding? = null
    private val locationPickerBinding : ControllerLocationPickerBinding
        get() = _locationPickerBinding!!

    lateinit var handler: Handler
    /**
     * Map given to onMapReady during a snapshot, kept so onMapLoaded can call snapshot on it.
     */
    var snapshotMap : GoogleMap? = null
    /**
     * Set true just before the camera is moved to the marker; onCameraIdle clears it on first use,
     * so later idle events do not start another snapshot.
     */
    private var screenShotNeeded: Boolean = false
    override val layoutResId: Int = 0
    override val menuResId: Int = 0

    /**
     * The single pin on the map, replaced on each tap and removed when the typed text no longer
     * matches the tapped address; its position is where the snapshot is centred.
     */
    private var marker: Marker? = null

    /**
     * Emits (map, point) pairs for the starting camera position and for each tap; onBindView turns
     * each emission into an address lookup.
     */
    private val mapClickSubject = PublishSubject<Pair<GoogleMap,LatLng>>()


    companion object {
        const val TAG = "LocationPickerView"
        // Request codes tell onRequestPermissionsResult whether to resume map setup or the
        // snapshot step.
        const val REQUEST_PERMISSION_FINE_LOCATION = 5
        const val REQUEST_PERMISSION_STORAGE = 6
    }

    private fun log(str: String) {
        Log.d(TAG, str)
    }

    // Receives the picked location, address and snapshot file path
    interface LocationPickerListener {
        /**
         * location is null when a typed address was chosen; filepath is null whenever no snapshot
         * file was written.
         */
        fun onLocationPicked(location: LatLng?, address: String?, filepath: String?)
    }

    /**
     * Used when the controller is restored from a bundle; no target controller is set on this
     * path, so parseAddressAndFinish has no listener to notify.
     */
    constructor(bundle: Bundle) : super(bundle) {
        // RETAIN_DETACH keeps the view when the controller is detached, so the MapView only gets
        // pause and resume there, not a full recreate.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    /**
     * The target receives the result in parseAddressAndFinish, but only if it implements
     * LocationPickerListener.
     */
    constructor(viewModel: LocationPickerViewModel, target: Controller) : super(viewModel)  {
        retainViewMode = RetainViewMode.RETAIN_DETACH
        targetController = target
    }

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        _locationPickerBinding = ControllerLocationPickerBinding.inflate(inflater, container, false)
        return locationPickerBinding.root
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
        log("onBindView")
        handler = Handler()

        // The MapView must receive lifecycle calls in order, and onCreate has to come before the
        // getMapAsync calls below.
        locationPickerBinding.mapView.onCreate(null)
        setupMapWithPermission()

        // Restores the text held in the view model, so it survives the view being rebuilt.
        locationPickerBinding.editText.setText(viewModel.enteredAddress.value)
        // Any text that differs from the tapped address removes the marker, so a typed address
        // wins over the earlier tap. Text set from a lookup that equals tappedAddress keeps the
        // marker.
        locationPickerBinding.editText
            .textChanges()
            .map { it.toString() }
            .bindToLifecycle(this)
            .doOnNext { s ->
                if (s != viewModel.tappedAddress)
                    if (marker != null) {
                        marker!!.remove()
                        marker = null
                    }

            }
            .bindTo(viewModel.enteredAddress)


        // Chooses between the two inputs: if the text differs from the tapped address and is
        // non-empty, the typed text is used with no location. Otherwise the tapped location and
        // address are used. Example: typed "Main St" with tapped "Oak Ave" gives (null, "Main
        // St"); cleared text gives (location, "Oak Ave").
        locationPickerBinding.btnDone.setOnClickListener {
            log("controller onDone click")
            viewModel.startSave()
            val location: LatLng?
            val address: String?
            if (viewModel.enteredAddress.value != viewModel.tappedAddress) {
                if (!viewModel.enteredAddress.value.isNullOrEmpty()) {
                    location = null
                    address = viewModel.enteredAddress.value
                } else {
                    location = viewModel.location
                    address = viewModel.tappedAddress
                }
            } else {
                location = viewModel.location
                address = viewModel.tappedAddress
            }
            // The save goes ahead only when at least one of the two is present;
            // parseAddressAndFinish repeats this same check.
            if (address == null && location == null) {
                showDialog("No Location Selected", "Please type or select a location before continuing.", "OK")
            }
            else {
                takeSnapshotWithPermissions()
            }

        }

        // Offers retry or finishing without a file; dismissing the dialog counts as a retry.
        viewModel.showSaveCancelRetry
            .asObservable()
            .bindToLifecycle(this)
            .subscribe(
                { flag ->
                    if(flag) {
                        showDialog(
                            "Attention",
                            "Map Snapshot requires cellular or wifi network to be saved properly.",
                            "Retry Saving", { retrySaveClick(view) },
                            "Continue Without Snapshot", { parseAddressAndFinish(null) },
                            { retrySaveClick(view) },
                        )
                    }
                }
            )

        // Informs the user only; both the button and dismissing reset the flag so the dialog is
        // not shown again on the same value.
        viewModel.showMapCancelRetry
            .asObservable()
            .bindToLifecycle(this)
            .subscribe(
                { flag ->
                    if (flag) {
                        showDialog(
                            "Attention",
                            "Map preview requires network connection. You may enter an address manually at the top of the screen.",
                            "Ok", { viewModel.showMapCancelRetry.value = false },
                            cancelListener = { viewModel.showMapCancelRetry.value = false },
                        )
                    }
                }
            )

        // flatMap updates the loading label and marker, then runs the lookup on the io scheduler.
        // takeUntil(mapClickSubject) ends a pending lookup as soon as the next tap arrives, so a
        // slow earlier answer cannot overwrite a newer one. Results return on the main thread for
        // the view updates.
        mapClickSubject
            .bindToLifecycle(this)
            .flatMap {
                log("mapClickSubject triggered")
                locationPickerBinding.tvLoading.text = resources?.getString(R.string.finding_location)
                locationPickerBinding.tvLoading.setVisible(true)
                locationPickerBinding.progressBar.setVisible(true)
                val map = it.first
                val latLng = it.second
                marker?.remove()
                marker = map.addMarker(MarkerOptions().position(latLng))
                viewModel.fetchAddressString(latLng)
                    .subscribeOn(Schedulers.io())
                    .takeUntil(mapClickSubject)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aPlace ->
                locationPickerBinding.progressBar.setVisible(false)
                locationPickerBinding.tvLoading.setVisible(false)
                // Setting the text emits through textChanges above, which binds it into
                // enteredAddress.
                locationPickerBinding.editText.setText(aPlace)
                }

        viewModel.allowMapCancelRetry = true

        // Checked once at bind time; the snapshot path checks the network again before it relies
        // on it.
        if (!verifyAvailableNetwork(activity!!)) {
            viewModel.noInternet()
        }

    }

    /**
     * Without a location the map setup is run again; otherwise only the save is restarted. The
     * view argument is not read.
     */
    private fun retrySaveClick(view: View?) {
        viewModel.showSaveCancelRetry.value = false
        if (viewModel.location == null)
            setupMapWithPermission()
        else
            viewModel.startSave()
    }


    /**
     * Ends the pick. It applies the same typed-versus-tapped choice as the Done button, stores the
     * coordinates, stops the view model's timers, notifies the target and pops this controller.
     * The filename is whatever onSnapshotReady managed to write, or null.
     */
    internal fun parseAddressAndFinish(filename: String?) {
        log("controller parseAddressAndFinish filename: $filename")
        var location: LatLng? = null
        var tappedAddress: String? = null
        if (viewModel.enteredAddress.value != viewModel.tappedAddress) {
            if (!viewModel.enteredAddress.value.isNullOrEmpty()) {
                tappedAddress = viewModel.enteredAddress.value
            } else {
                location = viewModel.location
                tappedAddress = viewModel.tappedAddress
            }
        } else {
            location = viewModel.location
            tappedAddress = viewModel.tappedAddress
        }

        if (tappedAddress == null && location == null) {
            showDialog("No Location Selected", "Please type or select a location before continuing.", "OK")
            return
        }

        // Save location for the next use
        val myPrefs = activity!!.getSharedPreferences("pref_location", Context.MODE_PRIVATE)
        val editor = myPrefs.edit()
        // The stored pair becomes the camera start in setupMapWithPermission when there is no last
        // known location; a typed-only pick stores the same fixed defaults that are read there.
        editor.putFloat("def_lat", (if(location != null) location.latitude.toFloat() else 41.8781.toFloat()))
        editor.putFloat("def_long", (if(location != null) location.longitude.toFloat() else (-87.6298).toFloat()))
        editor.apply()

        var address = tappedAddress
        if (address == null && location != null)
            // Falls back to the raw coordinates as text, for example a location of 41.5, -87.25
            // with no address gives "41.5, -87.25".
            address = "${location.latitude}, ${location.longitude}"

        viewModel.stopAllTimers()

        // Get the closing controller and populate the address
        val closingController = targetController
        // The smart cast skips the callback when the target does not implement the listener, but
        // the controller is still popped.
        if (closingController is LocationPickerListener) closingController
                .onLocationPicked(location = location, address = address, filepath = filename)

        // Close the subcontroller
        router.popController(this)
    }

    /**
     * Pans instead of resizing while this screen comes in, so the keyboard does not shrink the
     * map. ADJUST_RESIZE is restored when it leaves.
     */
    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        if (changeType.isEnter)
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        else
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        super.onChangeStarted(changeHandler, changeType)
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        // Forwards state saving, resume, pause and destroy to the MapView, which needs these calls
        // to manage its own resources.
        locationPickerBinding.mapView.onSaveInstanceState(outState)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        locationPickerBinding.mapView.onResume()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        locationPickerBinding.mapView.onPause()
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        locationPickerBinding.mapView.onDestroy()
    }

    /**
     * Needs either fine or coarse location. Without both, it asks for them directly, or shows an
     * indefinite snackbar whose OK asks again when a rationale is due; below API 23 this branch
     * does nothing. With permission, it configures the map, centres it and wires taps into
     * mapClickSubject.
     */
    private fun setupMapWithPermission() {
        log("controller setupMapWithPermission")
        val fineStatus = ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION)
        val coarseStatus = ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION)

        if (fineStatus != PackageManager.PERMISSION_GRANTED && coarseStatus != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestPermissions(perms, REQUEST_PERMISSION_FINE_LOCATION)
                } else {
                    Snackbar.make(
                        locationPickerBinding.root,
                        "Could not access location",
                        Snackbar.LENGTH_INDEFINITE
                    )
                        .setAction(
                            android.R.string.ok,
                            { view -> requestPermissions(perms, REQUEST_PERMISSION_FINE_LOCATION) }).show()
                }
            }
        } else {

            viewModel.onMapPreparing(1)
            locationPickerBinding.mapView.getMapAsync { googleMap ->
                viewModel.onMapReady(1)
                googleMap.uiSettings.isCompassEnabled = true
                googleMap.uiSettings.isMyLocationButtonEnabled = true
                // Enabling the my-location layer requires a location permission, which the
                // enclosing branch has confirmed.
                googleMap.isMyLocationEnabled = true
                googleMap.uiSettings.isAllGesturesEnabled = true

                // Zoom to show chosen location or user's last known location
                val myLocationManager = activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // false includes disabled providers in the choice; the !! throws if no provider is
                // returned.
                val provider = myLocationManager.getBestProvider(Criteria(), false)!!
                val myLocation = myLocationManager.getLastKnownLocation(provider)

                val myPrefs = activity!!.getSharedPreferences("pref_location", Context.MODE_PRIVATE)
                val defLat = myPrefs.getFloat("def_lat", 41.8781.toFloat())
                val defLong = myPrefs.getFloat("def_long", (-87.6298).toFloat())

                // With no last known fix, falls back to the coordinates saved by
                // parseAddressAndFinish or their fixed defaults.
                val myLat = myLocation?.latitude ?: defLat.toDouble()
                val myLng = myLocation?.longitude ?: defLong.toDouble()
                val latLng = LatLng(myLat, myLng)
                val update = CameraUpdateFactory.newLatLngZoom(latLng, 15.toFloat())
                googleMap.moveCamera(update)
                // Emitting the starting centre marks it and looks up its address even before the
                // user taps.
                mapClickSubject.onNext(Pair(googleMap,latLng))

                googleMap.setOnMapClickListener {
                    mapClickSubject.onNext(Pair(googleMap,it!!))
                }

                // Loading for request 1 lasts until the map reports its tiles have loaded.
                viewModel.startLoading(1)
                googleMap.setOnMapLoadedCallback {
                    viewModel.stopLoading(1)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        log("controller onRequestPermissionsResult")
        when (requestCode) {
            // Any granted entry reruns setup; a denial leaves the screen without a map and without
            // further prompts.
            REQUEST_PERMISSION_FINE_LOCATION -> {
                // Fine or coarse location suffices for the map.
                if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
                    setupMapWithPermission()
                }
            }
            REQUEST_PERMISSION_STORAGE -> {
                // Only the first result is checked, since only one storage permission is
                // requested.
                if (grantResults.isNotEmpty() && grantResults.get(0) == PackageManager.PERMISSION_GRANTED) {
                    takeSnapshotWithPermissions()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    // Implementation of SnapshotReadyCallback
    override fun onSnapshotReady(bitmap: Bitmap?) {
        // Writes the bitmap to the app's external pictures directory as JPEG_yyyyMMdd_HHmmss.jpg
        // at quality 70. On a write error the name is cleared, so the caller receives null instead
        // of a path to a broken file.
        log("controller onSnapshotReady")
        // Without a bitmap the pick finishes without a snapshot file.
        if (bitmap == null) return parseAddressAndFinish(null)
        // Locale.US keeps the digits in the file name independent of the device language.
        val s = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val path = applicationContext!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            .toString() + "/JPEG_" + s + ".jpg"
        var outStream: OutputStream? = null
        var fname: String? = null
        try {
            fname = path

            outStream = FileOutputStream(fname)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outStream)
            outStream.flush()
            outStream.close()
        } catch (e: FileNotFoundException) {
            fname = null
            log("ImageCapture FileNotFoundException")
            log("ImageCapture" + e.message)

        } catch (e: IOException) {
            fname = null
            log("ImageCapture IOException")
            log("ImageCapture" + e.message)
        } finally {
            // closed also when writing fails
            outStream?.close()
        }

        // Reached after both success and failure, so the pick finishes either way.
        parseAddressAndFinish(fname)

    }

    /**
     * Storage permission is only needed below API 30 (R); from R onward it goes straight to
     * centring. Below R without permission it asks (or shows a snackbar), and
     * onRequestPermissionsResult calls back here once it is granted.
     */
    private fun takeSnapshotWithPermissions() {
        log("controller takeSnapshotWithPermissions")
        if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(perms, REQUEST_PERMISSION_STORAGE)
                } else {
                    Snackbar
                        .make(
                            locationPickerBinding.root,
                            "Could not access storage",
                            Snackbar.LENGTH_INDEFINITE
                        )
                        .setAction(
                            android.R.string.ok,
                            { view -> requestPermissions(perms, REQUEST_PERMISSION_STORAGE) }).show()
                }
            }
        } else {
            centerCameraToMarkerAndZoom()

        }
    }

    /**
     * Finishes without a snapshot when location permission or network is missing. Otherwise it
     * locks the map's controls and gestures and moves the camera to the marker. The zoom level is
     * left as it is, and the next idle event continues in onCameraIdle.
     */
    private fun centerCameraToMarkerAndZoom() {
        log("controller centerCameraToMarkerAndZoom")
        val fineStatus = ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION)
        val coarseStatus = ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION)

        if (fineStatus != PackageManager.PERMISSION_GRANTED && coarseStatus != PackageManager.PERMISSION_GRANTED) {
            parseAddressAndFinish (null)
        }
        else{
            if (verifyAvailableNetwork(activity!!)) {
                locationPickerBinding.tvLoading.text = resources?.getString(R.string.saving_snapshot)
                locationPickerBinding.tvLoading.setVisible(true)
                locationPickerBinding.progressBar.setVisible(true)
                viewModel.onMapPreparing(2)
                locationPickerBinding.mapView.getMapAsync { googleMap ->
                    viewModel.onMapReady(2)
                    googleMap.uiSettings.isCompassEnabled = false
                    googleMap.uiSettings.isMyLocationButtonEnabled = false
                    googleMap.uiSettings.isAllGesturesEnabled = false
                    googleMap.isMyLocationEnabled = false
                    // Registered before moveCamera so the idle event that follows the move is not
                    // missed.
                    googleMap.setOnCameraIdleListener(this)
            var latLng: LatLng? = null
                    if (marker != null)
                    latLng = marker!!.position
                    if (latLng != null) {
                        screenShotNeeded = true
                        val update = CameraUpdateFactory.newLatLng(latLng)
                        googleMap.moveCamera(update)
                    } else {
                        // No marker placed, finish without a snapshot file
                        locationPickerBinding.progressBar.setVisible(false)
                        locationPickerBinding.tvLoading.setVisible(false)
                        screenShotNeeded = false
                        // Unregisters so a later idle event cannot reach onCameraIdle after the
                        // pick has ended.
                        googleMap.setOnCameraIdleListener(null)
                        parseAddressAndFinish(null)
                    }
                    // Loading for request 2 is ended by the map's own loaded callback.
                    viewModel.startLoading(2)
                    googleMap.setOnMapLoadedCallback {
                        viewModel.stopLoading(2)
                    }
                }
            } else {
                screenShotNeeded = false
                parseAddressAndFinish(null)
            }
        }
    }

    // Implementation of OnCameraIdleListener
    override fun onCameraIdle() {
        // Runs the snapshot step once per camera move; getMapAsync(this) continues in onMapReady.
        log("controller onCameraIdle")
        if (screenShotNeeded) {
            screenShotNeeded = false
            viewModel.onMapPreparing(3)
            locationPickerBinding.mapView.getMapAsync(this)
        }
    }

    // Implemented OnMapReadyCallback
    override fun onMapReady(map: GoogleMap) {
        // Clears the idle listener and any earlier loaded callback. With network it registers this
        // as the loaded callback, so the snapshot is taken only after the tiles have loaded;
        // without network it finishes with no file.
        log("controller onMapReady")
        viewModel.onMapReady(3)
        snapshotMap = map
        map.setOnCameraIdleListener(null)
        snapshotMap?.setOnMapLoadedCallback(null)
        if (verifyAvailableNetwork(activity!!)) {
            viewModel.startLoading(3)
            snapshotMap?.setOnMapLoadedCallback(this)
        }
        else {
            parseAddressAndFinish(null)
        }
    }

    override fun onMapLoaded() {
        log("controller onMapLoaded")
        // Unregisters itself so the snapshot is requested only once, then the map calls
        // onSnapshotReady with the bitmap.
        viewModel.stopLoading(3)
        locationPickerBinding.tvLoading.setVisible(false)
        locationPickerBinding.progressBar.setVisible(false)
        snapshotMap?.setOnMapLoadedCallback(null)
        snapshotMap?.snapshot(this)

        viewModel.mapLoaded()
    }

    /**
     * Returns true only when an active network exists and reports itself connected; it is checked
     * at bind time, before centring and before waiting for tiles.
     */
    private fun verifyAvailableNetwork(activity: Activity): Boolean {
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

}

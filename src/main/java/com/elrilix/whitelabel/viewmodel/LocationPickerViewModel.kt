package com.elrilix.whitelabel.viewmodel

import android.content.Context
import android.location.Geocoder
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.google.android.gms.maps.model.LatLng
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The place being picked: the tapped position and its address, or a typed address. Each step of
 * the map (1 showing it, 2 and 3 taking the snapshot) and the save have a time limit; past it the
 * screen offers to retry.
 */
class LocationPickerViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject
    lateinit var context: Context

    val enteredAddress = Variable<String?>(null)
    var tappedAddress: String? = null
    var location: LatLng? = null

    val showSaveCancelRetry = Variable(false)
    val showMapCancelRetry = Variable(false)
    /** Whether "no map" may be told to the user yet. */
    var allowMapCancelRetry = false

    private val timers = HashMap<Int, Subscription>()

    init {
        DaggerService.appComponent.inject(this)
    }

    /** The address of the tapped position, or its coordinates when none is known. */
    fun fetchAddressString(latLng: LatLng): Observable<String> = Observable.fromCallable {
        @Suppress("DEPRECATION")
        val address = Geocoder(context, Locale.getDefault()).getFromLocation(latLng.latitude, latLng.longitude, 1)
            ?.firstOrNull()?.getAddressLine(0) ?: "${latLng.latitude}, ${latLng.longitude}"
        location = latLng
        tappedAddress = address
        address
    }

    private fun startTimer(key: Int, onTimeout: () -> Unit) {
        timers.remove(key)?.unsubscribe()
        timers[key] = Observable.timer(TIME_LIMIT_SECONDS, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe { timers.remove(key); onTimeout() }
    }

    private fun stopTimer(key: Int) {
        timers.remove(key)?.unsubscribe()
    }

    private fun timeout(phase: Int) = if (phase == 1) noInternet() else showSaveCancelRetry.value = true

    fun onMapPreparing(phase: Int) = startTimer(phase) { timeout(phase) }

    fun onMapReady(phase: Int) = stopTimer(phase)

    fun startLoading(phase: Int) = startTimer(phase) { timeout(phase) }

    fun stopLoading(phase: Int) = stopTimer(phase)

    fun startSave() = startTimer(SAVE) { showSaveCancelRetry.value = true }

    fun mapLoaded() = stopTimer(SAVE)

    fun stopAllTimers() {
        timers.values.forEach { it.unsubscribe() }
        timers.clear()
    }

    fun noInternet() {
        if (allowMapCancelRetry) showMapCancelRetry.value = true
    }

    companion object {
        private const val SAVE = 0
        private const val TIME_LIMIT_SECONDS = 20L

        fun create() = LocationPickerViewModel(JvmBundle())
    }
}

/*
 * Sends log records as JSON POST requests to the configured log URL plus an endpoint, without
 * waiting for a result. The work runs on a pool of three threads. LogRecord is open so subclasses
 * can add fields, and Gson serializes them next to the device and app fields.
 */
package com.elrilix.whitelabel.util

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.extensions.observableFromBlock
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executors
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import rx.schedulers.Schedulers

class FirebaseLogger() {
    private val okHttp = OkHttpClient.Builder().build()
    /**
     * With three threads, at most three requests run at once; any further requests wait in the
     * pool's queue.
     */
    private val logScheduler = Schedulers.from(Executors.newFixedThreadPool(3))
    private val gson = Gson()

    /**
     * endpoint is appended to the log address setting unchanged.
     */
    fun log(endpoint: String, record: LogRecord) {
        // Nothing runs until subscribe below; subscribeOn moves the request onto the log pool.
        observableFromBlock {
            val recordJson = gson.toJson(record)
            val recordBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), recordJson)
            val request = Request.Builder()
                .url(DaggerService.appComponent.config().logUrl + endpoint)
                .post(recordBody)
                .build()

            // Closing the response frees the connection. The response status is ignored.
            okHttp.newCall(request).execute().close()
        }.subscribeOn(logScheduler)
            .subscribe({ }, {})
    }

    open class LogRecord() {
        @field:SerializedName("OS Version")
        val osVersion = android.os.Build.VERSION.SDK_INT
        @field:SerializedName("Manufacturer")
        val manufacturer = android.os.Build.MANUFACTURER!!
        @field:SerializedName("Model")
        val model = android.os.Build.MODEL!!
        @field:SerializedName("Timestamp")
        val timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(System.currentTimeMillis())
        @field:SerializedName("App Version Code")
        val appVersionCode = 182
        @field:SerializedName("App Version Name")
        val appVersionName = "2025.8.1"
        @field:SerializedName("App ID")
        val appId = "com.elrilix.ironworkersafety"
    }
}

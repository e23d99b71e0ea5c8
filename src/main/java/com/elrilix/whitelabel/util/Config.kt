package com.elrilix.whitelabel.util

import android.content.Context
import com.elrilix.whitelabel.R
import javax.inject.Inject
import javax.inject.Singleton

/** The app's settings. The server address defaults to the resource and can be set per install. */
@Singleton
class Config @Inject constructor(context: Context) {
    private val prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE)
    private val defaultServerUrl = context.getString(R.string.server_url)

    var serverUrl: String
        get() = prefs.getString(SERVER_URL, null) ?: defaultServerUrl
        set(value) = prefs.edit().putString(SERVER_URL, value).apply()

    companion object {
        private const val SERVER_URL = "server_url"
    }
}

package com.elrilix.whitelabel.util

import android.content.Context
import com.elrilix.whitelabel.R
import javax.inject.Inject
import javax.inject.Singleton

/** The app's settings. The server and log addresses default to the resources and can be set per install. */
@Singleton
class Config @Inject constructor(context: Context) {
    private val prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE)
    private val defaultServerUrl = context.getString(R.string.server_url)
    private val defaultLogUrl = context.getString(R.string.log_url)

    var serverUrl: String
        get() = prefs.getString(SERVER_URL, null) ?: defaultServerUrl
        set(value) = prefs.edit().putString(SERVER_URL, value).apply()

    var logUrl: String
        get() = prefs.getString(LOG_URL, null) ?: defaultLogUrl
        set(value) = prefs.edit().putString(LOG_URL, value).apply()

    /** What this build calls open issues and the parts of an answer. */
    val openIssuesDisplay = "Open Issues"
    val noteDisplay = "Note"
    val correctiveActionDisplay = "Corrective Action"
    val partyObservedDisplay = "Party Observed"

    /** The app's id, under which analytics are kept. */
    val appId: String = context.packageName

    /** Where the support screen calls and writes to. */
    val supportPhone: String = context.getString(R.string.support_phone)
    val supportEmail: String = context.getString(R.string.support_email)

    /** The hints of the batch reports' project and party observed choosers. */
    val projectsFilterDisplay = "Search projects"
    val projectsChooseDisplay = "Choose projects"
    val partyObservedFilterDisplay = "Search $partyObservedDisplay"
    val partyObservedChooseDisplay = "Choose $partyObservedDisplay"

    companion object {
        private const val SERVER_URL = "server_url"
        private const val LOG_URL = "log_url"
    }
}

/*
 * Opens a URL in whichever app handles a view intent for it.
 */
package com.elrilix.whitelabel.util

import android.app.Activity
import android.content.Intent
import android.net.Uri

object BrowserUtil {
    fun openInBrowser(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

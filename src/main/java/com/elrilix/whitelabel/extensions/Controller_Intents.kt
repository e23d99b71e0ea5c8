package com.elrilix.whitelabel.extensions

import android.content.ActivityNotFoundException
import com.bluelinelabs.conductor.Controller
import com.elrilix.whitelabel.viewmodel.IntentMessage

/** Starts the message's intent, or shows its error when no app handles it. */
fun Controller.startIntentMessage(message: IntentMessage) {
    try {
        startActivity(message.intent)
    } catch (e: ActivityNotFoundException) {
        showDialog(message.errorTitle, message.errorMessage)
    }
}

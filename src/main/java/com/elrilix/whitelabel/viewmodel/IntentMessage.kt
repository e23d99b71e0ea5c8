package com.elrilix.whitelabel.viewmodel

import android.content.Intent

/** An intent for another app to handle, and what to tell the user when no app can. */
data class IntentMessage(val intent: Intent, val errorTitle: String, val errorMessage: String)

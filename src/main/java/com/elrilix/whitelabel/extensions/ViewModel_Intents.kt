/*
 * Builds email Intents for a ViewModel and wraps them in IntentMessage objects with an error title
 * and message. Both the String and Spanned paths create the Intent first and hand it to the
 * Intent-taking emailIntentMessage, whose defaults describe having no email client installed.
 */
package com.elrilix.whitelabel.extensions

import android.content.Intent
import android.net.Uri
import android.text.Html
import android.text.Spanned
import com.elrilix.whitelabel.viewmodel.IntentMessage
import com.elrilix.whitelabel.viewmodel.ViewModel

fun ViewModel.emailIntent(subject: String, body: String): Intent {
    val emailIntent = Intent(Intent.ACTION_SEND)
    // This MIME type marks the payload as an email message rather than generic text.
    emailIntent.type = "message/rfc822"
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
    emailIntent.putExtra(Intent.EXTRA_TEXT, body)
    return emailIntent
}

/**
 * Overload resolution picks the String version of emailIntent here.
 */
fun ViewModel.emailIntentMessage(subject: String, body: String): IntentMessage {
    return emailIntentMessage(emailIntent(subject, body))
}

fun ViewModel.emailIntentMessage(intent: Intent, errorTitle: String = "Can't send email", errorMessage: String = "It appears there are no email clients installed."): IntentMessage {
    return IntentMessage(intent, errorTitle, errorMessage)
}

/**
 * This calls the Spanned overload of emailIntent, so the styled body is sent both as a
 * CharSequence and as HTML.
 */
fun ViewModel.emailIntentMessageSpanned(subject: String, body: Spanned): IntentMessage {
    return emailIntentMessage(emailIntent(subject, body))
}

fun ViewModel.emailIntent(subject: String, body: Spanned): Intent {
    val emailIntent = Intent(Intent.ACTION_SEND, Uri.parse("mailto:"))
    emailIntent.type = "text/html"
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
    // EXTRA_TEXT carries the Spanned as a CharSequence, while EXTRA_HTML_TEXT gets its markup as
    // HTML.
    emailIntent.putExtra(Intent.EXTRA_TEXT, body)
    emailIntent.putExtra(Intent.EXTRA_HTML_TEXT, Html.toHtml(body))
    return emailIntent
}

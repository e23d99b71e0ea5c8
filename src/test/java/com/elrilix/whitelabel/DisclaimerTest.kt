/*
 * Checks the two links in the launch screen's disclaimer text. tapLink finds the ClickableSpan
 * that covers the first character of a word and calls its onClick directly, as a tap on the span
 * would. The Disclaimer link pushes an in-app screen that shows the disclaimer string. The Privacy
 * Policy link starts an ACTION_VIEW intent, which is read back from the shadow activity.
 */
package com.elrilix.whitelabel

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.elrilix.whitelabel.TestApp.launch
import com.elrilix.whitelabel.TestApp.waitUntil
import com.elrilix.whitelabel.controller.DisclaimerController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DisclaimerTest {

    private fun MainActivity.tapLink(word: String) {
        val text = view<TextView>(R.id.txtDisclaimer)
        val spanned = text.text as Spanned
        val at = spanned.toString().indexOf(word)
        // single() fails the test when the word carries no link or more than one.
        spanned.getSpans(at, at + 1, ClickableSpan::class.java).single().onClick(text)
    }

    @Test
    fun disclaimerLinkOpensTheDisclaimer() {
        val activity = launch()
        activity.tapLink("Disclaimer")
        waitUntil { activity.top is DisclaimerController }
        assertEquals(activity.getString(R.string.app_disclaimer_text), activity.view<TextView>(R.id.tvDisclaimer).text.toString())
    }

    @Test
    fun privacyPolicyLinkOpensTheBrowser() {
        val activity = launch()
        activity.tapLink("Privacy Policy")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // Only the scheme is checked, so the test does not depend on the exact address.
        assertTrue(intent.dataString!!.startsWith("https://"))
    }
}

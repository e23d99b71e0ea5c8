/*
 * Drives the support screen reached from the toolbar menu. Its buttons should start a dial or send
 * intent, open the FAQ, or log out back to a fresh login screen. A send intent that no installed
 * app handles must show an error dialog instead. Both tests log in first, select the support menu
 * item on the top controller, and poll the main looper until the router shows the expected
 * controller.
 */
package com.elrilix.whitelabel

import android.content.Intent
import com.elrilix.whitelabel.TestApp.launch
import com.elrilix.whitelabel.TestApp.waitUntil
import com.elrilix.whitelabel.controller.FAQController
import com.elrilix.whitelabel.controller.LoginController
import com.elrilix.whitelabel.controller.SupportController
import com.elrilix.whitelabel.dagger.DaggerService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SupportTest {

    /**
     * Polls until Robolectric has recorded a started activity, then consumes it with
     * nextStartedActivity. Each call therefore returns the next intent in order, and a later call
     * never sees an earlier one.
     */
    private fun MainActivity.started(): Intent {
        waitUntil { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun toolbarSupportCallsWritesShowsFaqAndLogsOutToLogin() {
        val activity = loggedIn()
        activity.top.onOptionsItemSelected(RoboMenuItem(R.id.support))
        waitUntil { activity.top is SupportController }

        activity.click(R.id.btnCall)
        val call = activity.started()
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:+1 555 010 0199", call.data.toString())

        activity.click(R.id.btnEmail)
        val mail = activity.started()
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertArrayEquals(arrayOf("support@company.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))

        activity.click(R.id.btnFaq)
        waitUntil { activity.top is FAQController }
        // Back from the FAQ must return to the support screen, showing the FAQ was pushed on top
        // of it rather than replacing it.
        activity.router.handleBack()
        waitUntil { activity.top is SupportController }

        activity.click(R.id.btnLogout)
        waitUntil { activity.top is LoginController }
        // After logout only the login screen is left on the back stack, so back cannot return to
        // the signed-in screens.
        assertEquals(1, activity.router.backstackSize)
        assertNull(DaggerService.appComponent.accountManager().user)
        // A new launch also opens at login, so the cleared user holds beyond this activity.
        assertTrue(launch().top is LoginController)
    }

    @Test
    fun anIntentNoAppTakesShowsTheCommandsError() {
        val activity = loggedIn()
        // With activity checking on, Robolectric refuses intents that no registered activity
        // resolves, which is what makes the email intent fail here.
        shadowOf(activity.application).checkActivities(true)
        activity.top.onOptionsItemSelected(RoboMenuItem(R.id.support))
        waitUntil { activity.top is SupportController }

        activity.click(R.id.btnEmail)
        // The login's progress dialog was the latest one before.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title.toString() } == "Can't send email" }
    }
}

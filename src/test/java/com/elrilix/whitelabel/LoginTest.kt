/*
 * Covers the login screen: a good login, server errors shown as toasts, and the eye toggle on the
 * password field. logIn fills both fields and taps the login button. The tests then check which
 * controller is on top, which user the account manager holds, and what a second launch() shows,
 * since the session must survive a restart.
 */
package com.elrilix.whitelabel

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import com.elrilix.whitelabel.TestApp.launch
import com.elrilix.whitelabel.TestApp.waitUntil
import com.elrilix.whitelabel.controller.LoginController
import com.elrilix.whitelabel.dagger.DaggerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private fun MainActivity.logIn(username: String, password: String) {
        view<EditText>(R.id.etUsername).setText(username)
        view<EditText>(R.id.etPassword).setText(password)
        click(R.id.btnLogin)
    }

    @Test
    fun goodLoginKeepsTheSessionAndStartsPastLoginAfterARestart() {
        val activity = launch()
        assertTrue(activity.top is LoginController)

        activity.logIn("jsmith", "hardhat1")
        waitUntil { activity.top !is LoginController }
        // A successful login replaces the login screen instead of stacking on it, so one
        // controller remains.
        assertEquals(1, activity.router.backstackSize)
        assertEquals("Smith", DaggerService.appComponent.accountManager().user!!.lastName)

        // A fresh launch picks up the stored session and skips the login screen.
        assertTrue(launch().top !is LoginController)
    }

    @Test
    fun wrongPasswordAndEmptyFieldShowTheServersError() {
        val activity = launch()
        activity.logIn("jsmith", "wrong")
        // The error arrives after the server replies, so the toast is awaited rather than read at
        // once.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The username or password is not correct.", ShadowToast.getTextOfLatestToast())

        activity.logIn("jsmith", "")
        // Waiting for the second toast rather than any toast avoids reading the first error again.
        waitUntil { ShadowToast.shownToastCount() == 2 }
        assertEquals("Please enter your username and password.", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.top is LoginController)
        // Neither failed login leaves a user in the account manager.
        assertNull(DaggerService.appComponent.accountManager().user)
    }

    @Test
    fun eyeShowsAndHidesThePassword() {
        val activity = launch()
        val password = activity.view<EditText>(R.id.etPassword)
        // Each tap toggles the transformation: the first reveals the password and the second hides
        // it again.
        activity.click(R.id.ivPasswordEye)
        assertTrue(password.transformationMethod is HideReturnsTransformationMethod)
        activity.click(R.id.ivPasswordEye)
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
    }
}

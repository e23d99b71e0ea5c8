/*
 * Tests the forgot-username and forgot-password screens, opened from the login screen and run
 * against the stub server, whose mails list records (address, body) pairs. request opens the
 * screen with one of the two buttons, types the value and presses reset. It returns the field so
 * its error can be read. A successful request pops back to login. An unknown value keeps the
 * screen open with the server's message on the field. Recreating the activity brings the screen
 * back with a rebuilt view model.
 */
package com.elrilix.whitelabel

import android.widget.EditText
import com.elrilix.whitelabel.TestApp.launch
import com.elrilix.whitelabel.TestApp.server
import com.elrilix.whitelabel.TestApp.waitUntil
import com.elrilix.whitelabel.controller.ForgotCredentialController
import com.elrilix.whitelabel.controller.LoginController
import com.elrilix.whitelabel.controller.base.BaseController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ForgotCredentialTest {

    private fun MainActivity.request(button: Int, value: String): EditText {
        click(button)
        // Both buttons open the same controller type; the restore test below shows that the
        // password variant asks for a username.
        waitUntil { top is ForgotCredentialController }
        val field = view<EditText>(R.id.editText)
        field.setText(value)
        click(R.id.btnReset)
        return field
    }

    @Test
    fun forgotUsernameAndPasswordAreSentAndReturnToLogin() {
        val activity = launch()
        activity.request(R.id.btnForgotUsername, "maria.garcia@company.example")
        waitUntil { activity.top is LoginController }
        // Back at login, with login as the only entry on the back stack.
        assertEquals(1, activity.router.backstackSize)
        assertTrue(server.mails.contains("maria.garcia@company.example" to "Your username is mgarcia"))

        activity.request(R.id.btnForgotPassword, "jsmith")
        waitUntil { activity.top is LoginController }
        // A password request made by username mails the address of that account.
        assertTrue(server.mails.any { it.first == "john.smith@company.example" })
    }

    @Test
    fun unknownValueShowsTheServersErrorOnTheField() {
        val activity = launch()
        val field = activity.request(R.id.btnForgotUsername, "nobody@company.example")
        waitUntil { field.error != null }
        assertEquals("No account uses this e-mail address.", field.error.toString())
        assertTrue(activity.top is ForgotCredentialController)
        // The blocking progress screen is removed after an error as well.
        assertNull(activity.router.getControllerWithTag(BaseController.TAG_BLOCKING_PROGRESS))
    }

    @Test
    fun restoredScreenRebuildsItsViewModel() {
        val app = Robolectric.buildActivity(MainActivity::class.java).setup()
        app.get().click(R.id.btnForgotPassword)
        // recreate destroys and rebuilds the activity, and the router restores its back stack, so
        // the controller must rebuild its view model; the Username hint shows it is the password
        // variant.
        val restored = app.recreate().get()
        assertTrue(restored.top is ForgotCredentialController)
        assertEquals("Username", restored.view<EditText>(R.id.editText).hint)
    }
}

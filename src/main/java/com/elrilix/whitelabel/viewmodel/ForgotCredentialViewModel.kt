/*
 * Builds a form for recovering a credential: the type given to create picks the hint, keyboard
 * style, button text and title, and resetCommand sends the entered text to the matching network
 * call.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.RxCommand
import com.elrilix.whitelabel.util.Variable
import javax.inject.Inject

/** Sends a forgotten username to an e-mail address, or a password reset for a username. */
class ForgotCredentialViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    enum class Type { USERNAME, PASSWORD }

    enum class EditTextStyle { EMAIL, TEXT }

    @Inject
    lateinit var networkService: NetworkService

    /**
     * Stored as the enum name by create; a missing or unknown name throws while the screen is
     * built.
     */
    private val type = Type.valueOf(bundle.string(TYPE)!!)

    val editTextHint = if (type == Type.USERNAME) "E-mail address" else "Username"
    val editTextStyle = if (type == Type.USERNAME) EditTextStyle.EMAIL else EditTextStyle.TEXT
    val buttonText = if (type == Type.USERNAME) "Send username" else "Reset password"
    val enteredValue = Variable("")

    /**
     * Reads enteredValue when the command runs, so the request carries whatever was typed last;
     * for USERNAME that is an e-mail address.
     */
    val resetCommand = RxCommand<Unit, String> {
        if (type == Type.USERNAME) networkService.sendUsername(enteredValue.value)
        else networkService.resetPassword(enteredValue.value)
    }

    init {
        DaggerService.appComponent.inject(this)
        title = if (type == Type.USERNAME) "Forgot username" else "Forgot password"
    }

    companion object {
        private const val TYPE = "type"

        fun create(type: Type): ForgotCredentialViewModel =
            ForgotCredentialViewModel(JvmBundle().put(TYPE, type.name))
    }
}

/*
 * Shows the sign-in screen. It feeds the username and password fields into the view model, runs
 * the view model's login command from the login button and, on success, replaces the whole
 * navigation stack with the dashboard. Both constructors subscribe to the command's result, error
 * and executing streams, and those handlers share one local progress dialog. onBindView reads the
 * binding, so it relies on inflateBindingView having run first. It wires the fields and buttons,
 * pushes the forgot-credential and disclaimer screens, and makes two phrases of the disclaimer
 * text tappable.
 */
package com.elrilix.whitelabel.controller

import android.app.ProgressDialog
import android.content.pm.ActivityInfo
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.core.graphics.ColorUtils
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.update.CheckUpdatesController
import com.elrilix.whitelabel.databinding.ControllerLoginBinding
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.setRxCommand
import com.elrilix.whitelabel.util.BrowserUtil
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.DisclaimerViewModel
import com.elrilix.whitelabel.viewmodel.ForgotCredentialViewModel
import com.elrilix.whitelabel.viewmodel.LoginViewModel
import com.jakewharton.rxbinding.view.clicks
import com.jakewharton.rxbinding.widget.textChanges
import rx.android.schedulers.AndroidSchedulers

class LoginController : CheckUpdatesController<LoginViewModel> {

    /**
     * Left at zero, like the menu id, because the view is built from the binding in
     * inflateBindingView.
     */
    override val layoutResId: Int = 0
    override val menuResId: Int = 0
    override val usesAppbar: Boolean = false

    private var _loginBinding: ControllerLoginBinding? = null
    /**
     * Non-null view of the binding. It throws if read before inflateBindingView runs or after
     * onDestroyView clears the backing field.
     */
    private val loginBinding get() = _loginBinding!!

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        // attachToParent is false, so only the inflated root is returned.
        _loginBinding = ControllerLoginBinding.inflate(inflater, container, false)
        return loginBinding.root
    }

    /**
     * Builds the controller from a saved bundle. The subscriptions are made here rather than in
     * onBindView, so they are not repeated each time the view is rebuilt.
     */
    constructor(bundle: Bundle) : super(bundle) {
        // Shared between the login result and the progress subscriptions
        var progressDialog: ProgressDialog? = null

        // On a successful login, setRoot replaces the back stack with the dashboard, so pressing
        // back cannot return to this screen.
        viewModel.loginCommand.elements
                .bindToLifecycle(this)
                .subscribe {
                    // The dialog is also dismissed here, so it closes even if the success element
                    // arrives before executing turns false.
                    progressDialog?.dismiss()
                    router.setRoot(RouterTransaction.with(DashboardController()))
                }

        // Each failure appears as a long toast showing the error's message. The screen stays put
        // so the user can retry.
        viewModel.loginCommand.errors
                .bindToLifecycle(this)
                .subscribe { error ->
                    Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
                }

        // observeOn moves delivery to the main thread, because the dialog is a UI object created
        // and dismissed in this handler.
        viewModel.loginCommand.executing
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe { executing ->
                if (executing) {
                    // Indeterminate spinner with no title or message. The dialog is kept in the
                    // captured local so a later false value, or a success, can dismiss it.
                    progressDialog = ProgressDialog.show(activity, null, null, true)
                } else {
                    progressDialog?.dismiss()
                    progressDialog = null
                }
            }
    }

    /**
     * Same wiring as the bundle constructor, for a controller created with a ready view model.
     * this.viewModel names the property, not the constructor parameter.
     */
    constructor(viewModel: LoginViewModel) : super(viewModel) {
        // Shared between the login result and the progress subscriptions
        var progressDialog: ProgressDialog? = null

        this.viewModel.loginCommand.elements
            .bindToLifecycle(this)
            .subscribe {
                progressDialog?.dismiss()
                router.setRoot(RouterTransaction.with(DashboardController()))
            }

        this.viewModel.loginCommand.errors
                .bindToLifecycle(this)
                .subscribe { error ->
                    Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
                }

        this.viewModel.loginCommand.executing
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe { executing ->
                if (executing) {
                    progressDialog = ProgressDialog.show(activity, null, null, true)
                } else {
                    progressDialog?.dismiss()
                    progressDialog = null
                }
            }
    }

    /**
     * Always returns true, so the back press is consumed and the router never pops the login
     * screen.
     */
    override fun handleBack(): Boolean {
        return true
    }

    override fun onBindView(view: View) {
        super.onBindView(view)

        // Set launch screen as background
        activity?.window?.setBackgroundDrawableResource(R.drawable.launch_screen)


        // Wire up the username text to the ViewModel
        loginBinding.etUsername.textChanges()
            .map { it.toString() }
            .bindToLifecycle(this)
            .bindTo(viewModel.username)

        // Wire up the password text to the ViewModel
        loginBinding.etPassword.textChanges()
            .map { it.toString() }
            .bindToLifecycle(this)
            .bindTo(viewModel.password)

        // Set Password to Hidden by default
        loginBinding.etPassword.transformationMethod = PasswordTransformationMethod.getInstance()

        // Forgot Username Button
        loginBinding.btnForgotUsername.clicks()
            .bindToLifecycle(this)
            .subscribe {
                // Opens the forgot-credential screen in username mode, sliding horizontally both
                // when it is pushed and when it is popped.
                router.pushController(
                    RouterTransaction
                        .with(ForgotCredentialController(
                            ForgotCredentialViewModel.create(ForgotCredentialViewModel.Type.USERNAME)
                        ))
                        .pushChangeHandler(HorizontalChangeHandler())
                        .popChangeHandler(HorizontalChangeHandler())
                )
            }
        
        // Forgot Password Button
        loginBinding.btnForgotPassword.clicks()
            .bindToLifecycle(this)
            .subscribe {
                // Same as the username button, but in password mode.
                router.pushController(
                    RouterTransaction
                        .with(ForgotCredentialController(
                            ForgotCredentialViewModel.create(ForgotCredentialViewModel.Type.PASSWORD)
                        ))
                        .pushChangeHandler(HorizontalChangeHandler())
                        .popChangeHandler(HorizontalChangeHandler())
                )
            }

        // Half-transparent tint for the eye icon
        val iconColor = ColorUtils.setAlphaComponent(resources!!.getColor(R.color.capital_secondary), 127)
        // An alpha of 127 out of 255 is about 50% opacity. SRC_IN keeps the icon's shape and
        // replaces its colours with this tint.
        loginBinding.ivPasswordEye.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)

        // Password Visibility Button
        loginBinding.ivPasswordEye.clicks()
            .bindToLifecycle(this)
            .subscribe {
                // This is an identity check against the shared singleton, which onBindView sets by
                // default. As a result, the first tap reveals the password and the next tap hides
                // it again.
                if (loginBinding.etPassword.transformationMethod == PasswordTransformationMethod.getInstance()) {
                    // Change it to NOT be hidden
                    loginBinding.ivPasswordEye.setImageResource(R.drawable.ic_eye_hide)
                    loginBinding.etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                    // Moves the cursor to the end of the text after the transformation method is
                    // swapped.
                    loginBinding.etPassword.setSelection(loginBinding.etPassword.length())
                } else {
                    // Change it to be hidden
                    loginBinding.ivPasswordEye.setImageResource(R.drawable.ic_eye_show)
                    loginBinding.etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    loginBinding.etPassword.setSelection(loginBinding.etPassword.length())
                }
            }

        // Wire up the Login Button to the ViewModel
        loginBinding.btnLogin
                .setRxCommand(this, viewModel.loginCommand)

        // display the app version name
        loginBinding.txtVersionName.text = "Version - 2025.8.1 (182)"

        // Hide the appbar
        appbar?.hide()

        // Add "Read the Disclaimer" link functionality
        val disclaimerText = resources!!.getString(R.string.read_disclaimer)
        val spannableString = SpannableString(disclaimerText)
        
        // Tapping "Disclaimer" pushes a screen that shows the app's disclaimer string resource.
        val disclaimerClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                router.pushController(
                    RouterTransaction.with(DisclaimerController(
                        DisclaimerViewModel.create(resources!!.getString(R.string.app_disclaimer_text))
                    ))
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler())
                )
            }
        }

        val privacyClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens the privacy policy page in a browser. activity!! throws if the controller
                // is not attached.
                BrowserUtil.openInBrowser(activity!!, "https://company.example/privacy-policy-2/")
            }
        }
        
        // Find "Disclaimer" and "Privacy Policy" in the text and make them clickable
        val disclaimerStart = disclaimerText.indexOf("Disclaimer")
        // Only the first occurrence is matched. For a text such as "Read the Disclaimer and
        // Privacy Policy", the start is 9 and the end is 19.
        val disclaimerEnd = disclaimerStart + "Disclaimer".length
        val policyStart = disclaimerText.indexOf("Privacy Policy")
        val policyEnd = policyStart + "Privacy Policy".length

        // If the phrase is missing, indexOf returns -1 and this check skips the span, so the text
        // is shown unstyled.
        if (disclaimerStart >= 0 && disclaimerEnd <= disclaimerText.length) {
            spannableString.setSpan(
                disclaimerClickableSpan,
                disclaimerStart,
                disclaimerEnd,
                0
            )
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the phrase is not
            // made bold.
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                disclaimerStart,
                disclaimerEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Same guard for "Privacy Policy". Each phrase is checked on its own, so one can be linked
        // while the other is absent.
        if (policyStart >= 0 && policyEnd <= disclaimerText.length) {
            spannableString.setSpan(
                privacyClickableSpan,
                policyStart,
                policyEnd,
                0
            )
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                policyStart,
                policyEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        loginBinding.txtDisclaimer.text = spannableString
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans.
        loginBinding.txtDisclaimer.movementMethod = LinkMovementMethod.getInstance()

    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Clearing the field releases the view hierarchy. Any read of loginBinding after this
        // throws.
        _loginBinding = null
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        // Only on enter: the screen is locked to portrait, and the window pans rather than resizes
        // when the keyboard opens.
        if (changeType.isEnter) {
            activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        // The superclass is called after the window settings, so they are already applied when the
        // change begins.
        super.onChangeStarted(changeHandler, changeType)
    }
}

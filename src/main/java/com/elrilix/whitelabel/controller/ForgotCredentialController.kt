/*
 * Shows a screen where the user types a value and starts a credential reset through the view
 * model's reset command. Each constructor subscribes to the command's three outputs in the same
 * way: a result closes the screen, an error is shown on the input field, and the executing flag
 * pushes or removes a blocking progress controller found by its tag. onBindView fills in the hint,
 * input type and button text from the view model. It also feeds each text change into the view
 * model and ties the button to the command. While the screen is entering, it is kept in portrait.
 */
package com.elrilix.whitelabel.controller

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.databinding.ControllerForgotCredentialBinding
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.setRxCommand
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.ForgotCredentialViewModel
import com.jakewharton.rxbinding.widget.textChanges
import rx.android.schedulers.AndroidSchedulers

class ForgotCredentialController : BaseController<ForgotCredentialViewModel>{
    override val layoutResId: Int = 0

    override val menuResId: Int = 0

    /**
     * Set only by inflateBindingView, so it stays null until the view has been inflated.
     */
    private var binding: ControllerForgotCredentialBinding? = null
    /**
     * Throws if read before inflateBindingView has run.
     */
    private val forgotCredentialBinding get() = binding!!

    protected override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        binding = ControllerForgotCredentialBinding.inflate(inflater, container, false)
        return forgotCredentialBinding.root
    }

    /**
     * Builds the view model from the bundle in the base class, then makes the same three
     * subscriptions as the other constructor.
     */
    constructor(bundle: Bundle) : super(bundle) {
        viewModel.resetCommand.elements.bindToLifecycle(this)
                .subscribe({ _ -> router.popCurrentController() })
        viewModel.resetCommand.errors.bindToLifecycle(this)
                .subscribe({ error -> popError(forgotCredentialBinding.editText, error.message) })
        // Show a blocking progress screen while the reset request runs, and take it away after
        viewModel.resetCommand.executing.observeOn(AndroidSchedulers.mainThread()).bindToLifecycle(this)
                .subscribe({ executing -> if (executing) router.pushController(ProgressController().handleToolbar(false).withTag(BaseController.TAG_BLOCKING_PROGRESS))
                        else router.getControllerWithTag(BaseController.TAG_BLOCKING_PROGRESS)?.let { router.popController(it) } })
    }

    /**
     * Uses the given view model and repeats the bundle constructor's subscriptions, so the two
     * must be changed together.
     */
    constructor(viewModel: ForgotCredentialViewModel) : super(viewModel) {
        viewModel.resetCommand.elements.bindToLifecycle(this)
                .subscribe({ _ -> router.popCurrentController() })
        viewModel.resetCommand.errors.bindToLifecycle(this)
                .subscribe({ error -> popError(forgotCredentialBinding.editText, error.message) })
        // Show a blocking progress screen while the reset request runs, and take it away after
        viewModel.resetCommand.executing.observeOn(AndroidSchedulers.mainThread()).bindToLifecycle(this)
                .subscribe({ executing -> if (executing) router.pushController(ProgressController().handleToolbar(false).withTag(BaseController.TAG_BLOCKING_PROGRESS))
                        else router.getControllerWithTag(BaseController.TAG_BLOCKING_PROGRESS)?.let { router.popController(it) } })
    }

    override fun onBindView(view: View) {
        super.onBindView(view)

        activity?.window?.setBackgroundDrawableResource(R.drawable.launch_screen)

        forgotCredentialBinding.editText.setHint(viewModel.editTextHint)
        // An email style gives text with the email variation. Any other style adds
        // InputType.TYPE_NULL, which is zero, so the field is plain text.
        forgotCredentialBinding.editText.inputType = InputType.TYPE_CLASS_TEXT or (if (viewModel.editTextStyle === ForgotCredentialViewModel.EditTextStyle.EMAIL) InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS else InputType.TYPE_NULL)
        forgotCredentialBinding.btnReset.setText(viewModel.buttonText)

        // Every edit is turned into a String and pushed into enteredValue, which the reset command
        // can then read.
        forgotCredentialBinding.editText.textChanges()
                .map { it.toString() }
                .bindToLifecycle(this)
                .bindTo(viewModel.enteredValue)

        forgotCredentialBinding.btnReset.setRxCommand(this, viewModel.resetCommand)
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        // This runs only on enter, so leaving the screen does not undo the portrait lock or the
        // pan mode.
        if (changeType.isEnter) {
            activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }

        super.onChangeStarted(changeHandler, changeType)
    }
}

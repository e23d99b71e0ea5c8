/*
 * A support screen that inflates its own view binding and wires four buttons. Call and email run
 * the view model's Rx commands. FAQ pushes a FAQ screen with horizontal slides. Logout records an
 * analytics event, replaces the whole back stack with a new login screen, and then asks the view
 * model to log out.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.databinding.ControllerSupportBinding
import com.elrilix.whitelabel.extensions.setRxCommand
import com.elrilix.whitelabel.viewmodel.LoginViewModel
import com.elrilix.whitelabel.viewmodel.SupportViewModel

class SupportController : BaseController<SupportViewModel> {
    override val menuResId = R.menu.home
    override var layoutResId = 0

    private var _supportBinding: ControllerSupportBinding? = null
    /**
     * This is a non-null view of the binding, so it throws if read before inflateBindingView has
     * set it.
     */
    private val supportBinding get() = _supportBinding!!

    constructor(bundle: Bundle) : super(bundle)
    constructor(viewModel: SupportViewModel) : super(viewModel)

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        // The view is not attached to the container here; its root is returned to the caller
        // instead.
        _supportBinding = ControllerSupportBinding.inflate(inflater, container, false)
        return supportBinding.root
    }

    override fun onBindView(view: View) {
        super.onBindView(view)

        supportBinding.btnCall.setRxCommand(this, viewModel.callCommand)
        supportBinding.btnEmail.setRxCommand(this, viewModel.sendEmailCommand)

        supportBinding.btnFaq.setOnClickListener {
            viewModel.analytics.eventTapFAQ()
            displayFaq()
        }
        supportBinding.btnLogout.setOnClickListener {
            viewModel.analytics.eventTapLogout()
            // Login becomes the only screen before the view model's logout runs.
            router.setRoot(RouterTransaction.with(LoginController(LoginViewModel.create())))
            viewModel.onLogout()
        }
    }

    fun displayFaq() {
        // The FAQ screen is pushed on top of the current stack, so going back returns here. The
        // same horizontal handler animates both the push and the pop.
        router.pushController(RouterTransaction.with(FAQController())
            .pushChangeHandler(HorizontalChangeHandler())
            .popChangeHandler(HorizontalChangeHandler()))
    }
}

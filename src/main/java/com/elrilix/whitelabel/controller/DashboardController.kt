package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.View
import com.bluelinelabs.conductor.RouterTransaction
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.viewmodel.LoadingViewModel
import com.elrilix.whitelabel.viewmodel.ViewModel

/** The screen after login, the root while the user has a session. */
class DashboardController : BaseController<ViewModel> {
    override val layoutResId: Int = R.layout.controller_progress
    override val menuResId: Int = 0
    override val usesAppbar: Boolean = false

    constructor(bundle: Bundle) : super(bundle)
    constructor() : super(ViewModel(JvmBundle()))

    /** Goes on to loading: the sync, then the news or the main menu. */
    override fun onAttach(view: View) {
        super.onAttach(view)
        view.post { router.setRoot(RouterTransaction.with(LoadingController(LoadingViewModel.create()))) }
    }
}

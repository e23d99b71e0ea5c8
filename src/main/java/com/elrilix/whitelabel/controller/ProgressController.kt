package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.viewmodel.ViewModel

/** A full-screen spinner over the screen below, while that screen waits for the server. */
class ProgressController : BaseController<ViewModel> {
    override val layoutResId: Int = R.layout.controller_progress
    override val menuResId: Int = 0

    constructor(bundle: Bundle) : super(bundle)
    constructor() : super(ViewModel(JvmBundle()))

    override fun handleBack(): Boolean = true
}

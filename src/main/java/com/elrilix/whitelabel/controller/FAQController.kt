/*
 * A screen whose content is the controller_faq layout alone, with a plain view model titled FAQ.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.viewmodel.ViewModel

/** Answers to common questions, from the app's resources. */
class FAQController : BaseController<ViewModel> {
    override val layoutResId: Int = R.layout.controller_faq
    override val menuResId: Int = 0

    constructor(bundle: Bundle) : super(bundle)
    constructor() : super(ViewModel(JvmBundle()))

    /**
     * Runs for both constructors, so a screen restored from a bundle gets the title too.
     */
    init {
        viewModel.title = "FAQ"
    }
}

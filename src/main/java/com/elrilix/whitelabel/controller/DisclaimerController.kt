/*
 * Shows the view model's disclaimer text in a single text view, with no menu.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.viewmodel.DisclaimerViewModel

class DisclaimerController : BaseController<DisclaimerViewModel> {
    override val layoutResId: Int = R.layout.controller_disclaimer
    override val menuResId: Int = 0

    constructor(bundle: Bundle) : super(bundle)
    constructor(viewModel: DisclaimerViewModel) : super(viewModel)

    /**
     * The text is set on every bind of the view, so a recreated view shows it again.
     */
    override fun onBindView(view: View) {
        super.onBindView(view)
        view.findViewById<TextView>(R.id.tvDisclaimer).text = viewModel.text
    }
}

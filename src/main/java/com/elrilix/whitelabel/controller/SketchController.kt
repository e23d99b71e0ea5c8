/*
 * A drawing screen that keeps everything inherited from DrawController and only changes the name
 * field's hint to the sketch title.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.View
import com.bluelinelabs.conductor.Controller
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.draw.DrawController
import com.elrilix.whitelabel.viewmodel.SketchViewModel

class SketchController : DrawController<SketchViewModel> {
    /**
     * Stores the given controller as Conductor's target controller; leaving it null means there is
     * no target.
     */
    constructor(viewModel: SketchViewModel, target: Controller? = null) : super(viewModel) {
        this.targetController = target
    }

    constructor(bundle: Bundle) : super(bundle)

    override fun onBindView(view: View) {
        super.onBindView(view)

        signatureBinding.etName.setHint(R.string.sketch_title)
    }
}

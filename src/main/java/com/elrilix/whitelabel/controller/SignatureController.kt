package com.elrilix.whitelabel.controller

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.bluelinelabs.conductor.Controller
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.draw.DrawController
import com.elrilix.whitelabel.viewmodel.SignatureViewModel

/** A signature to draw, with the signer's name; or, given a picked signature, that one to look at. */
class SignatureController : DrawController<SignatureViewModel> {

    constructor(signatureViewModel: SignatureViewModel, mainController: Controller? = null) : super(signatureViewModel, mainController)

    constructor(bundle: Bundle) : super(bundle)

    private val selectedImage get() = (viewModel as SignatureViewModel).selectedImage

    override fun onBindView(view: View) {
        super.onBindView(view)
        selectedImage?.filename?.let { BitmapFactory.decodeFile(it) }?.let { signatureBinding.signaturePad.signatureBitmap = it }
    }

    /** A signature that is only looked at is left as it is. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.done && selectedImage != null) return router.popController(this)
        return super.onOptionsItemSelected(item)
    }
}

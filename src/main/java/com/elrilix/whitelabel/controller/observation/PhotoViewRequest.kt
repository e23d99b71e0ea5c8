/*
 * Opens a tapped image in a viewer by pushing a PhotoViewerController, built from a
 * PhotoViewerViewModel for that image, onto the observation controller's Conductor router.
 */
package com.elrilix.whitelabel.controller.observation

import android.view.View

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.controller.PhotoViewerController
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel

internal class PhotoViewRequest(
        private val rootController: ObservationController
) : (Image, View) -> Unit {

    override fun invoke(image: Image, thumbView: View) {
        // Vertical change handlers on both push and pop make the viewer animate vertically when it
        // opens and when it is popped.
        rootController.router.pushController(RouterTransaction.with(
                PhotoViewerController(PhotoViewerViewModel.create(image))
        )
                .pushChangeHandler(VerticalChangeHandler())
                .popChangeHandler(VerticalChangeHandler()))
    }
}

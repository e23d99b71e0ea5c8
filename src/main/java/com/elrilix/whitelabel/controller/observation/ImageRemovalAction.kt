/*
 * Confirmed-removal callback that passes its captured image to the card's view model.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.model.Image

internal class ImageRemovalAction(
        private val view: QuestionCardView,
        private val image: Image
) : () -> Unit {

    override fun invoke() {
        view.viewModel.onImageRemoved(image)
    }
}

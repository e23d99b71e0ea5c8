/*
 * Handles a tap to remove a photo. It records an analytics event keyed by the card's category id,
 * then asks for confirmation. Only then does ImageRemovalAction pass the image to the view model.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class ImageRemoveRequest(
        private val rootViewModel: ObservationViewModel,
        private val view: QuestionCardView,
        private val rootController: ObservationController
) : (Image) -> Unit {

    override fun invoke(image: Image) {
        with(rootViewModel) {
            // The event is logged on the tap itself, before the dialog, so removals that are
            // cancelled are counted too.
            analytics.eventTapObservationRemovePhoto(view.viewModel.questionAnswer.answer.categoryId.toString())
            rootController.showDialog(
                    "Remove Image?",
                    "",
                    "OK",
                    ImageRemovalAction(view, image),
                    "Cancel"
            )
        }
    }
}

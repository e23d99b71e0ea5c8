/*
 * Handles a tap to remove a corrective action. It logs an analytics event tagged with the card's
 * category id, then shows a confirmation dialog. The dialog's removal action works only from the
 * position it captured.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class CorrectiveActionRemoveRequest(
        private val rootViewModel: ObservationViewModel,
        private val view: QuestionCardView,
        private val rootController: ObservationController
) : (CorrectiveAction, Int) -> Unit {

    override fun invoke(action: CorrectiveAction, position: Int) {
        with(rootViewModel) {
            // The category id is sent as a string, so an id of 7 is logged as "7".
            analytics.eventTapObservationRemoveCorrectiveAction(view.viewModel.questionAnswer.answer.categoryId.toString())
            // The title uses the configured display name, so a value of "Fix" gives "Remove Fix?".
            rootController.showDialog(
                    "Remove ${config.correctiveActionDisplay}?",
                    "",
                    "OK",
                    CorrectiveActionRemovalAction(view, position),
                    "Cancel"
            )
        }
    }
}

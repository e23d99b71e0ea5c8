/*
 * Handles a tap to remove a party-observed answer by asking for confirmation. Here analytics is
 * logged only inside PartyObservedRemovalAction, after confirmation, not when the tap happens.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class PartyObservedRemoveRequest(
        private val rootController: ObservationController,
        private val rootViewModel: ObservationViewModel,
        private val view: QuestionCardView
) : (PartyObservedAnswer, Int) -> Unit {

    override fun invoke(answer: PartyObservedAnswer, position: Int) {
        // Removal goes by position, which is captured here together with the root view model used
        // for analytics.
        rootController.showDialog(
                "Remove ${rootViewModel.config.partyObservedDisplay}?",
                "",
                "OK",
                PartyObservedRemovalAction(rootViewModel, view, position),
                "Cancel"
        )
    }
}

/*
 * Handles a tap to remove an assignee by asking for confirmation first, with a title, an empty
 * message, and OK and Cancel labels.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.GeneralAssigned

internal class AssigneeRemoveRequest(
        private val rootController: ObservationController,
        private val view: QuestionCardView
) : (GeneralAssigned) -> Unit {

    override fun invoke(assigned: GeneralAssigned) {
        // The assignee is captured in AssigneeRemovalAction now, so nothing is removed until the
        // dialog invokes that action.
        rootController.showDialog(
                "Remove Assignee?",
                "",
                "OK",
                AssigneeRemovalAction(view, assigned),
                "Cancel"
        )
    }
}

/*
 * Confirmed-removal callback that gives its captured assignee to the card's view model.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.model.GeneralAssigned

internal class AssigneeRemovalAction(
        private val view: QuestionCardView,
        private val assigned: GeneralAssigned
) : () -> Unit {

    override fun invoke() {
        view.viewModel.onAssigneeRemoved(assigned)
    }
}

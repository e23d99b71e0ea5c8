/*
 * Function object that deletes its captured user through the controller's view model, then redraws
 * the chosen-users list.
 */
package com.elrilix.whitelabel.controller

import com.elrilix.whitelabel.model.ExternalUser

internal class DeleteAssignedUserAction(
        private val controller: AssignExternalController,
        private val user: ExternalUser
    ) : (Unit) -> Unit {
        override fun invoke(unit: Unit) {
            controller.viewModel.deleteAssignedUser(user)
            // The list's adapter must already be set, or the !! throws.
            controller.assignExternalBinding.usersChooseRecycleView.adapter!!.notifyDataSetChanged()
        }

    }

/*
 * Opens the external-assignment screen for one question answer. When invoked, it builds a view
 * model from the bound answer and pushes an AssignExternalController onto the observation
 * controller's router.
 */
package com.elrilix.whitelabel.controller.observation

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.controller.AssignExternalController
import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.viewmodel.AssignExternalViewModel

internal class AssignExternalAction(private val rootController: ObservationController, private val data: ViewBindingData<out ObservationController.ViewHolder, QuestionAnswer>) : () -> Unit {
    override fun invoke() {
        // Setting a horizontal change handler for both push and pop makes the screen slide in and
        // slide back out the same way.
        rootController.router.pushController(RouterTransaction.with(AssignExternalController(AssignExternalViewModel.create(data.data.answer))).pushChangeHandler(HorizontalChangeHandler()).popChangeHandler(HorizontalChangeHandler()))
    }
}

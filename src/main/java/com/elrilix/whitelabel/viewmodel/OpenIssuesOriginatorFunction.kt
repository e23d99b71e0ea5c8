/*
 * Attaches the originator user to each row and keeps only rows whose answer creator and originator
 * are both found and active.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.InternalUser

internal class OpenIssuesOriginatorFunction(private val viewModels: List<IssueRowMinimalViewModel>) : (List<InternalUser>) -> List<IssueRowMinimalViewModel> {
    override fun invoke(users: List<InternalUser>): List<IssueRowMinimalViewModel> {
        return viewModels.mapNotNull { viewModel ->
            val creator = users.find { it.id == viewModel.answer.user }
            // The originator is assigned before the filter, so rows that are later dropped still
            // have it set.
            viewModel.originator = users.find { it.id == viewModel.observationAuthorId }
            // keep only rows whose answer user and originator are both active
            if (creator?.isActive == true && viewModel.originator?.isActive == true) {
                viewModel
            } else null
        }
    }
}

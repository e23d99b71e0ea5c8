/*
 * Confirmed removal of a party-observed entry. It logs analytics, removes the entry by position,
 * then updates which suggestions the adapter shows as checked.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class PartyObservedRemovalAction(
        private val rootViewModel: ObservationViewModel,
        private val view: QuestionCardView,
        private val position: Int
) : () -> Unit {

    override fun invoke() {
        rootViewModel.analytics.eventObservationPoRemoved(view.viewModel.questionAnswer.answer.categoryId.toString())
        view.viewModel.removePartyObserved(position)
        // Entries flagged isDeleted are skipped, so only the remaining answers' texts are passed
        // as checked suggestions.
        val suggestions = view.viewModel.partyObservedAnswers.value.filter { ! it.isDeleted }
        view.suggestionAdapter.updateCheckedSuggestionList(suggestions.map { it.text })
    }
}

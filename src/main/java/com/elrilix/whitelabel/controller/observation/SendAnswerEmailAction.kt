/*
 * A callable that asks the card's own view model to send the answer email, passing the observation
 * view model along.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class SendAnswerEmailAction(private val cardView: QuestionCardView, private val rootViewModel: ObservationViewModel) : () -> Unit {
    override fun invoke() {
        cardView.viewModel.sendAnswerEmail(rootViewModel)
    }
}

/*
 * Confirmed callback that removes the note at its captured position through the card's view model.
 */
package com.elrilix.whitelabel.controller.observation

internal class NoteRemovalAction(
        private val view: QuestionCardView,
        private val position: Int
) : () -> Unit {

    override fun invoke() {
        view.viewModel.removeNote(position)
    }
}

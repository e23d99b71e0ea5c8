/*
 * Handles a tap to remove a note. It logs an analytics event with the card's category id, then
 * shows a confirmation dialog titled with the configured note name.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class NoteRemoveRequest(
        private val rootViewModel: ObservationViewModel,
        private val view: QuestionCardView,
        private val rootController: ObservationController
) : (Note, Int) -> Unit {

    override fun invoke(note: Note, position: Int) {
        with(rootViewModel) {
            // This event is logged before the dialog appears, whatever the user chooses next.
            analytics.eventTapObservationRemoveNote(view.viewModel.questionAnswer.answer.categoryId.toString())
            // The position is captured here and used unchanged when the confirmed action later
            // runs.
            rootController.showDialog(
                    "Remove ${config.noteDisplay}?",
                    "",
                    "OK",
                    NoteRemovalAction(view, position),
                    "Cancel"
            )
        }
    }
}

/*
 * Runs once removal is confirmed: removes the corrective action at the captured position, then
 * refreshes the add button's background.
 */
package com.elrilix.whitelabel.controller.observation

import android.widget.Button

import com.elrilix.whitelabel.R

internal class CorrectiveActionRemovalAction(
        private val view: QuestionCardView,
        private val position: Int
) : () -> Unit {

    override fun invoke() {
        view.viewModel.removeCorrectiveAction(position)
        // This comes after the removal so that the background matches the new state.
        val btn = view.findViewById<Button>(R.id.btnAddCorrectiveAction)
        btn.setBackgroundResource(view.viewModel.correctiveActionBackground())
    }
}

/*
 * Ignores the Boolean it receives, reads the corrective-action background from the card's view
 * model and applies it to the add button.
 */
package com.elrilix.whitelabel.controller.observation

import android.widget.Button

import com.elrilix.whitelabel.R

internal class CorrectiveActionBackgroundUpdater(
        private val view: QuestionCardView
) : (Boolean) -> Unit {

    override fun invoke(data: Boolean) {
        val btn = view.findViewById<Button>(R.id.btnAddCorrectiveAction)
        btn.setBackgroundResource(view.viewModel.correctiveActionBackground())
    }
}

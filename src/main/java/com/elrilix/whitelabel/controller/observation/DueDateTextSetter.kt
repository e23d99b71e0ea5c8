/*
 * Puts the text it receives into the card's due-date field, replacing what the field held.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.widget.ClearableAutoEditText

internal class DueDateTextSetter(
        private val view: QuestionCardView
) : (String) -> Unit {

    override fun invoke(text: String) {
        view.findViewById<ClearableAutoEditText>(R.id.etDueDate).setText(text)
    }
}

package com.elrilix.whitelabel.controller.observation

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.elrilix.whitelabel.viewmodel.QuestionCardViewModel

/** The card of one question of an observation; it keeps the answer row it shows. */
class QuestionCardView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    lateinit var viewModel: QuestionCardViewModel
    lateinit var suggestionAdapter: PartyObservedSuggestionAdapter
}

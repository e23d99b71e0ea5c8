package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The frame of a question's card in an observation. */
class QuestionCardContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

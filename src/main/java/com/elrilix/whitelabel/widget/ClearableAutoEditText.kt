package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet

/** A text field whose text is filled in for the user, such as a picked date; its clear mark empties it. */
class ClearableAutoEditText(context: Context, attrs: AttributeSet?) : ClearableEditText(context, attrs)

package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** A text field whose text is filled in for the user, such as a picked date. */
class ClearableAutoEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)

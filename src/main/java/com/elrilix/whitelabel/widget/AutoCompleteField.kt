package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

/** A text field that offers the names given before. */
class AutoCompleteField(context: Context, attrs: AttributeSet?) : AppCompatAutoCompleteTextView(context, attrs)

package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

/** A spinner that shows the view model's choice; with no choice (a negative index) it shows the hint of a [HintArrayAdapter]. */
class ViewModelSpinner(context: Context, attrs: AttributeSet?) : AppCompatSpinner(context, attrs) {

    fun setViewModelSelection(position: Int) = setSelection(if (position < 0) adapter.count else position)
}

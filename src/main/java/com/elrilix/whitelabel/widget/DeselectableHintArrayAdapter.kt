package com.elrilix.whitelabel.widget

import android.content.Context
import android.widget.ArrayAdapter
import androidx.annotation.StringRes
import com.elrilix.whitelabel.model.FormFieldOption

/** The options of a form row and, at position [getCount], the hint shown while none is chosen. */
class DeselectableHintArrayAdapter(context: Context, layout: Int, textViewId: Int, options: List<FormFieldOption>, @StringRes hint: Int) :
    ArrayAdapter<Any>(context, layout, textViewId, options + HintPlaceholder(context.getString(hint))) {

    class HintPlaceholder(private val text: String) {
        override fun toString() = text
    }

    override fun getCount() = super.getCount() - 1
}

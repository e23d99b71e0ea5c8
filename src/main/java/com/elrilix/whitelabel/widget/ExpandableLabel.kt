package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A section title (its text in the layout) that shows [detailText] below it while it is open. */
class ExpandableLabel(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private val label: CharSequence = text
    private var expanded = false

    var detailText: String = ""
        set(value) {
            field = value
            update()
        }

    init {
        update()
    }

    /** Opens a closed section and closes an open one. */
    fun click() {
        expanded = !expanded
        update()
    }

    private fun update() {
        text = if (expanded) "\u25be $label\n\n$detailText" else "\u25b8 $label"
    }
}

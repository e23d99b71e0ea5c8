package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The part of a project row that shows the section's buttons while the row is expanded. */
class ExpandableProjectView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var expanded: Boolean = false
        set(value) {
            field = value
            visibility = if (value) VISIBLE else GONE
        }
}

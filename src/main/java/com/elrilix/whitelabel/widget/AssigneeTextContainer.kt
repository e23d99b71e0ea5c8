/*
 * Shows a vertical stack of assignee rows, each a name with a delete button. setAssignees rebuilds
 * all rows from the list it gets, and each button passes its own assignee to onRemove.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.elrilix.whitelabel.model.GeneralAssigned

/** The names an answer is assigned to, each with a remove button. */
class AssigneeTextContainer(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setAssignees(assignees: List<GeneralAssigned>, onRemove: (GeneralAssigned) -> Unit) {
        // Clearing first means a second call replaces the rows instead of adding to them.
        removeAllViews()
        assignees.forEach { assigned ->
            addView(LinearLayout(context).apply {
                // The weight of 1 on a zero width lets the name fill the row beside the button.
                addView(TextView(context).apply { text = assigned.name }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                addView(ImageButton(context).apply {
                    setImageResource(android.R.drawable.ic_menu_delete)
                    contentDescription = "Remove"
                    setOnClickListener { onRemove(assigned) }
                })
            })
        }
    }
}

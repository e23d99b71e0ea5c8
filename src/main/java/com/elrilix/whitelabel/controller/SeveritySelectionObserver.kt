/*
 * Reacts to the selected severity set. When it is empty and the severity chooser list is not
 * visible, the chooser label gets the disabled filter icon.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.R

internal class SeveritySelectionObserver(private val view: View) : (Set<String>) -> Unit {
    override operator fun invoke(input: Set<String>) {
        if (input.isEmpty() &&
            view.findViewById<RecyclerView>(R.id.severityChooserRecycleView).visibility !=
            View.VISIBLE
        ) {
            val textView = view.findViewById<TextView>(R.id.severityChooserText)
            // Only the start drawable is set, and the zeros remove the others; a non-empty set
            // leaves the label unchanged.
            textView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_filter_disabled,
                0,
                0,
                0
            )
        }
    }
}

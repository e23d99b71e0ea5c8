/*
 * Reacts to the selected project set. When the set is empty and the chooser container is not
 * visible, the chooser label gets the disabled filter icon.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elrilix.whitelabel.R

internal class ProjectSelectionObserver(private val view: View) : (Set<String>) -> Unit {
    override operator fun invoke(input: Set<String>) {
        if (input.isEmpty() &&
            view.findViewById<LinearLayout>(R.id.projectsChooserContainer).visibility !=
            View.VISIBLE
        ) {
            val textView = view.findViewById<TextView>(R.id.projectsChooserText)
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

/*
 * Empties the project search field in the given view each time a Unit event is received.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.widget.EditText
import com.elrilix.whitelabel.R

internal class ProjectSearchClearObserver(private val view: View) : (Unit) -> Unit {
    override operator fun invoke(input: Unit) {
        view.findViewById<EditText>(R.id.searchProject).setText("")
    }
}

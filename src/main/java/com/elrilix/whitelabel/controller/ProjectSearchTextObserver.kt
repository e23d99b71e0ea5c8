/*
 * Shows the project search clear button for non-empty text and hides it, freeing its layout space,
 * when the text is empty.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.widget.ImageButton
import com.elrilix.whitelabel.R

internal class ProjectSearchTextObserver(private val view: View) : (String) -> Unit {
    override operator fun invoke(input: String) {
        val image = view.findViewById<ImageButton>(R.id.btnClear)
        image.visibility =
            if (input.isNotEmpty()) View.VISIBLE else View.GONE
    }
}

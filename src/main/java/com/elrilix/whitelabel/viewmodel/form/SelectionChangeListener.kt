/*
 * A callback with one method, run when a selection changes.
 */
package com.elrilix.whitelabel.viewmodel.form

interface SelectionChangeListener {
    fun onSelectionChanged()
}

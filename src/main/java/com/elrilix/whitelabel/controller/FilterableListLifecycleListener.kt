package com.elrilix.whitelabel.controller

import android.view.View
import com.bluelinelabs.conductor.Controller
import com.elrilix.whitelabel.extensions.hideKeyboard

/** Closes the keyboard of the list's search when the list screen goes away. */
class FilterableListLifecycleListener(controller: Controller) : Controller.LifecycleListener() {
    override fun preDetach(controller: Controller, view: View) {
        view.hideKeyboard()
    }
}

package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.util.JvmBundle

/** The state and actions of one screen, built again from [bundle] when the screen is restored. */
open class ViewModel(val bundle: JvmBundle) {
    open var title: String = ""
}

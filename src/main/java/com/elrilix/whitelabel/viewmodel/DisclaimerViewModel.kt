/*
 * Holds the disclaimer text given to create under a fixed title; a bundle without that text throws
 * while the screen is built.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.util.JvmBundle

class DisclaimerViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    val text: String = bundle.string(TEXT)!!

    init {
        title = "Disclaimer"
    }

    companion object {
        private const val TEXT = "text"

        fun create(text: String): DisclaimerViewModel = DisclaimerViewModel(JvmBundle().put(TEXT, text))
    }
}

package com.elrilix.whitelabel.controller.observation

import androidx.annotation.ColorInt

/** A severity as the severity chooser lists it; the chooser shows [toString]. */
data class SeverityModel(val value: Int, val title: String, @ColorInt val color: Int) {
    override fun toString() = title
}

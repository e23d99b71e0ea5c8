package com.elrilix.whitelabel.viewmodel

import android.graphics.Color
import androidx.annotation.ColorInt

/** How serious an issue is: [value] is how answers store it. */
enum class Severity(val value: Int, val title: String, @ColorInt val color: Int) {
    LOW(1, "Low", Color.rgb(46, 125, 50)),
    MEDIUM(2, "Medium", Color.rgb(239, 108, 0)),
    HIGH(3, "High", Color.rgb(198, 40, 40));

    companion object {
        /** An unknown value counts as low. */
        fun fromValue(value: Int): Severity = values().firstOrNull { it.value == value } ?: LOW

        fun fromTitle(title: String): Severity = values().first { it.title == title }

        @ColorInt
        fun colorFromValue(value: Int): Int = fromValue(value).color
    }
}

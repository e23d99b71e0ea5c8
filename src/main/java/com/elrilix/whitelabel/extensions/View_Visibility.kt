/*
 * Visibility as a Boolean: false sets GONE, and INVISIBLE reads back as not visible.
 */
package com.elrilix.whitelabel.extensions

import android.view.View

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

var View.visible: Boolean
    @JvmName("isVisible") get() = visibility == View.VISIBLE
    @JvmName("setVisibleValue") set(value) = setVisible(value)

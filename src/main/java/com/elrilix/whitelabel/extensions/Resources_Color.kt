/*
 * Colour lookups for controllers and views; dpToPx truncates, so 10 dp at density 2.75 gives 27.
 */
package com.elrilix.whitelabel.extensions

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.bluelinelabs.conductor.Controller

fun Controller.getColor(@ColorRes id: Int): Int = ContextCompat.getColor(activity!!, id)

fun View.getColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

/**
 * Named apart for the JVM, where this would have the same signature as the Controller.getColor
 * extension above.
 */
@JvmName("getColorOf")
fun getColor(controller: Controller, @ColorRes id: Int): Int = controller.getColor(id)

/** Density-independent pixels to pixels on this screen. */
fun Controller.dpToPx(dp: Int): Int = (dp * resources!!.displayMetrics.density).toInt()

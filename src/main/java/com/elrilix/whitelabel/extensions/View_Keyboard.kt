package com.elrilix.whitelabel.extensions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

/** Hides the keyboard through the window's token, whichever view has the focus. */
fun View.hideKeyboardWithAppWindowToken() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(rootView.windowToken, 0)
}

/** Opens the keyboard for the view that has the focus. */
fun View.showKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(findFocus() ?: this, InputMethodManager.SHOW_IMPLICIT)
}

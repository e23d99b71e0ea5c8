package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/** Tells its listener of each touch that starts in it, and leaves the touch to its children. */
class TouchInterceptingLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var listener: (() -> Unit)? = null

    fun setTouchInterceptListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) listener?.invoke()
        return false
    }
}

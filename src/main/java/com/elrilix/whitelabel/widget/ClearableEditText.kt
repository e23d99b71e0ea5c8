package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/** A text field with a clear (x) mark at its end; a tap on the mark goes to the listener. */
open class ClearableEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    interface OnHandleClearClickTextListener {
        fun onClearClick()
    }

    private var listener: OnHandleClearClickTextListener? = null

    init {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0)
    }

    /** Without a listener the mark empties the field. */
    fun setOnClearClickTextListener(listener: OnHandleClearClickTextListener) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val mark = compoundDrawables[2]
        if (mark != null && event.action == MotionEvent.ACTION_UP && event.x >= width - paddingRight - mark.intrinsicWidth) {
            listener?.onClearClick() ?: setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}

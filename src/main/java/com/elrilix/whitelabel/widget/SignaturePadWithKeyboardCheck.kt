package com.elrilix.whitelabel.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.github.gcacace.signaturepad.views.SignaturePad

/** A pad to draw on; drawing hides the keyboard, which would cover the pad. */
class SignaturePadWithKeyboardCheck(context: Context, attrs: AttributeSet?) : SignaturePad(context, attrs) {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) hideKeyboardWithAppWindowToken()
        return super.onTouchEvent(event)
    }
}

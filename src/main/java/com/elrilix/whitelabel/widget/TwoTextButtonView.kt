package com.elrilix.whitelabel.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elrilix.whitelabel.R

/** A tab button with a title and a subtitle line under it; the active one is drawn in the primary color. */
class TwoTextButtonView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val title = TextView(context)
    val subtitle = TextView(context)

    /** Puts the two lines in. */
    fun initView() {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        title.setTypeface(title.typeface, Typeface.BOLD)
        if (title.parent == null) {
            addView(title)
            addView(subtitle)
        }
    }

    fun setTitle(text: String) {
        title.text = text
    }

    fun setSubtitle(text: String) {
        subtitle.text = text
    }

    fun setSubtitleColor(color: Int) = subtitle.setTextColor(color)

    fun setActive(active: Boolean) {
        isSelected = active
        setBackgroundColor(ContextCompat.getColor(context, if (active) R.color.colorPrimary else R.color.white))
        title.setTextColor(ContextCompat.getColor(context, if (active) R.color.white else R.color.inactive))
    }
}

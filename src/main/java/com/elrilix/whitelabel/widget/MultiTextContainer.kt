package com.elrilix.whitelabel.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout

/** A list of editable texts, each with a remove button. */
open class MultiTextContainer(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    /**
     * One row per text that is not removed (the second of its pair). [onChange] and [onRemove] get
     * the index of the text in [texts].
     */
    fun setTexts(texts: List<Pair<String, Boolean>>, onChange: (Int, String) -> Unit, onRemove: (Int) -> Unit) {
        removeAllViews()
        texts.forEachIndexed { index, (text, removed) ->
            if (removed) return@forEachIndexed
            val editText = EditText(context).apply {
                setText(text)
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable) = onChange(index, s.toString())
                })
            }
            val remove = ImageButton(context).apply {
                setImageResource(android.R.drawable.ic_menu_delete)
                contentDescription = "Remove"
                setOnClickListener { onRemove(index) }
            }
            addView(LinearLayout(context).apply {
                addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                addView(remove)
            })
        }
    }
}

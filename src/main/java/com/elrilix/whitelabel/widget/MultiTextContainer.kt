package com.elrilix.whitelabel.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import com.elrilix.whitelabel.model.ToolboxNote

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

    private var fields: List<ToolboxNote> = listOf()
    private val watchers = HashMap<EditText, TextWatcher>()

    /** The text fields of the rows, in order. */
    private fun rows() = (0 until childCount).map { (getChildAt(it) as LinearLayout).getChildAt(0) as EditText }

    /**
     * One row per note that is not deleted, all the user's ([userId]) to edit; [onRemove] gets the
     * index of the note in [fields]. The row at [focusPosition] gets the focus; a negative one
     * leaves it.
     */
    fun setFields(fields: List<ToolboxNote>?, userId: Long?, focusPosition: Int, onRemove: (Int) -> Unit) {
        removeTextChangeListeners()
        this.fields = fields.orEmpty()
        setTexts(this.fields.map { it.text to it.isDeleted }, { _, _ -> }, onRemove)
        rows().getOrNull(focusPosition)?.requestFocus()
    }

    /** From now on each row writes what is typed into its note. */
    fun addTextChangeListenersToAllRowsByFocus() {
        removeTextChangeListeners()
        val shown = fields.filter { !it.isDeleted }
        rows().zip(shown).forEach { (row, note) ->
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    note.text = s.toString()
                }
            }
            row.addTextChangedListener(watcher)
            watchers[row] = watcher
        }
    }

    fun removeTextChangeListeners() {
        watchers.forEach { (row, watcher) -> row.removeTextChangedListener(watcher) }
        watchers.clear()
    }

    /** Ends the editing of the focused row, whose text stays in its note; gives its position or -1. */
    fun editingRow(): Int {
        val index = rows().indexOfFirst { it.hasFocus() }
        if (index >= 0) rows()[index].clearFocus()
        return index
    }

    fun focusLast() {
        rows().lastOrNull()?.requestFocus()
    }
}

/*
 * Base class for form rows backed by a field view model. bind sets the title with its required
 * marker, the note button, italic or default styling, and a touch hook that reports the focused
 * row. Subclasses call updateCurrentValue to write values and markRequiredField to refresh the
 * marker. Subscriptions live in a set that is recreated on each attach and cancelled on detach.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.showCustomNotesDialog
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout
import rx.subscriptions.CompositeSubscription

abstract class FieldBackedViewHolder<VB : ViewBinding>(val binding: VB, open var mainController: FormController) : FormViewHolder<FieldBackedFormFieldViewModel>(binding.root) {

    var compositeSubscription = CompositeSubscription()

    /**
     * This is true after a value update; the next touch on the row reports its position as focused
     * and resets the flag, so one report follows each change.
     */
    protected var isChanged = true

    private var defaultTextViewTypeface: Typeface? = null

    protected abstract val tvTitle: TextView

    protected open val noteButton: View?
        get() = null

    fun updateCurrentValue(newValue: Any?) {
        isChanged = true
        viewModel?.currentValue?.value = newValue
    }

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)
        applyNoteButton()
        checkForRequiredField(viewModel)
        (itemView as TouchInterceptingLinearLayout).setTouchInterceptListener {
            if (isChanged) {
                mainController.focusedRow = adapterPosition
                isChanged = false
            }
        }

        if (viewModel.useItalic()) {
            makeTextItalic()
        } else {
            makeTextDefault()
        }
    }


    open fun makeTextItalic() {
        initDefaultTypeface()
        tvTitle.setTypeface(tvTitle.typeface, Typeface.ITALIC)
    }

    /**
     * Captures the title's face once, on the first styling call. bind always makes that call, and
     * makeTextItalic captures before applying italic, so later default calls restore the unstyled
     * face.
     */
    private fun initDefaultTypeface() {
        if (defaultTextViewTypeface == null)
            defaultTextViewTypeface = tvTitle.typeface
    }

    open fun makeTextDefault() {
        initDefaultTypeface()
        tvTitle.setTypeface(defaultTextViewTypeface)
    }

    override fun onAttach() {
        // A cancelled CompositeSubscription immediately cancels anything added to it later, so
        // each attach needs a fresh set.
        compositeSubscription.unsubscribe()
        compositeSubscription = CompositeSubscription()
    }

    override fun onDetach() {
        compositeSubscription.unsubscribe()
    }

    private fun applyNoteButton() {
        val note = viewModel?.formField?.note
        noteButton?.setVisible(!(note == null || note.isEmpty()))
        noteButton?.setOnClickListener {
            val currentNote = viewModel?.formField?.note
            if (!(currentNote == null || currentNote.isEmpty())) {
                val title = mainController.resources!!.getString(R.string.note_dialog_title)
                mainController.showCustomNotesDialog(title, note!!)
            }
        }
    }

    private var isRequired = false
    private var currentRequiredNeeded = false
    private fun checkForRequiredField(viewModelForChecking: FieldBackedFormFieldViewModel) {
        isRequired = viewModelForChecking.required
        // The asterisk and required colour follow whether the current value is valid, and they are
        // computed here even when the field is not required.
        currentRequiredNeeded = !viewModelForChecking.isValidCurrentValue()
        tvTitle.run {
            text = "${if (currentRequiredNeeded) "*" else ""}${viewModelForChecking.title}"
            setTextColor(mainController.getColor(if (currentRequiredNeeded) R.color.requiredTitleColor else R.color.formTextColor))
        }
    }

    protected fun markRequiredField(fieldChanged: Boolean, viewModelForChecking: FieldBackedFormFieldViewModel = viewModel!!) {
        // Only required fields whose marker state differs are redrawn. For example, a valid
        // required field cleared with fieldChanged true gains the asterisk and the required
        // colour.
        if (isRequired && currentRequiredNeeded != fieldChanged) {
            currentRequiredNeeded = fieldChanged
            tvTitle.run {
                text = "${if (currentRequiredNeeded) "*" else ""}${viewModelForChecking.title}"
                setTextColor(mainController.getColor(if (currentRequiredNeeded) R.color.requiredTitleColor else R.color.formTextColor))
            }
        }
    }
}

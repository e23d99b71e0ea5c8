/*
 * Shows one editable text field of a form and keeps the field's view model in step with it. bind
 * fills the field from the view model's display value. onAttach then streams each edit into the
 * model's current value, updates the required-field marking while the text is empty, and flags the
 * row as changed. These subscriptions go into the composite subscription, and focus and
 * clear-button events report back to the form controller.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.util.Log
import android.view.View
import android.widget.TextView

import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.databinding.RowFormTextBinding
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.widget.ClearableEditText
import com.jakewharton.rxbinding.widget.textChanges

open class TextViewHolder(val rowFormTextBinding: RowFormTextBinding,
                     override var mainController: FormController,
                     private val showAskRemoveDialog: Boolean = true)
    : FieldBackedViewHolder<RowFormTextBinding>(rowFormTextBinding, mainController) {

    /**
     * Captured once at construction so makeTextDefault can undo the italic style; reading the
     * typeface later could return the italic face.
     */
    private val defaultEditTextTypeface: Typeface = rowFormTextBinding.editText.typeface


    override val tvTitle: TextView get() {
        return rowFormTextBinding.tvTitle
    }

    override val noteButton: View get() {
        return rowFormTextBinding.noteButton
    }

    fun log(message: String) {
        Log.d(KEY_TAG, message)
    }

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)
        // Clearing and then appending leaves the cursor after the value rather than at its start;
        // any text-change subscription still attached sees both changes.
        rowFormTextBinding.editText.setText("")
        rowFormTextBinding.editText.append(viewModel.displayValue())

    }

    override fun makeTextItalic() {
        super.makeTextItalic()
        // Italic is applied on top of the field's current face, so whatever typeface it already
        // has is kept as the base.
        rowFormTextBinding.editText.setTypeface(rowFormTextBinding.editText.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault() {
        super.makeTextDefault()
        rowFormTextBinding.editText.setTypeface(defaultEditTextTypeface)
    }

    override fun onAttach() {
        super.onAttach()
        // Without a bound view model no text stream or focus listener is wired, but the
        // clear-button listener below is still set.
        var model = viewModel
        if (model != null) {
            // update label while typing.
            rowFormTextBinding.editText.textChanges().map { text ->
                markRequiredField(text == null || text.isEmpty())
                return@map text.toString()
            }.doOnNext {
                // Runs after the required-field check and before the string reaches the model's
                // current value.
                isChanged = true
            }.bindTo(model.currentValue).addToComposite(compositeSubscription)
            rowFormTextBinding.editText.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    fieldInFocus()
                }
            }
        }

        if (showAskRemoveDialog) {
            rowFormTextBinding.editText.setOnClearClickTextListener(object : ClearableEditText.OnHandleClearClickTextListener {
                override fun onClearClick() {
                    // Text is cleared only after OK; the empty text then flows through the text
                    // stream, so the model gets an empty value and the field is marked as
                    // required.
                    mainController.showDialog(
                            "Remove Text?",
                            "",
                            "OK",
                            { rowFormTextBinding.editText.setText("") },
                            "Cancel")
                }

            })
        }
    }

    private fun fieldInFocus() {
        // Records this row's adapter position as the form's focused row; losing focus does not
        // reset it.
        mainController.focusedRow = adapterPosition
    }

    companion object {
        const val KEY_TAG = "TextViewHolder"
    }
}

/*
 * Binds a numeric form row to its field view model. On bind, the edit text is filled from the
 * model's display value. Once attached, every edit flows back into the model's current value,
 * marks the row as changed and shows the required-field marker while the text is empty. The italic
 * and default styles are copied onto the edit text as well as the title.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.databinding.RowFormNumberBinding
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.jakewharton.rxbinding.widget.RxTextView

class NumberViewHolder(val rowFormNumberBinding: RowFormNumberBinding, override var mainController: FormController) : FieldBackedViewHolder<RowFormNumberBinding>(rowFormNumberBinding, mainController) {
    /**
     * Captured at construction so makeTextDefault can restore the original style after
     * makeTextItalic has replaced it.
     */
    private val defaultEditTextTypeface = rowFormNumberBinding.editText.typeface

    override val tvTitle: TextView
        get() = rowFormNumberBinding.tvTitle

    override val noteButton: View?
        get() = rowFormNumberBinding.noteButton

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)

        // Cleared first so a recycled row never keeps text from a field it showed before.
        rowFormNumberBinding.editText.setText("")
        rowFormNumberBinding.editText.append(viewModel.displayValue())
    }

    override fun makeTextItalic() {
        super.makeTextItalic()
        rowFormNumberBinding.editText.setTypeface(rowFormNumberBinding.editText.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault() {
        super.makeTextDefault()
        rowFormNumberBinding.editText.setTypeface(defaultEditTextTypeface)
    }

    override fun onAttach() {
        super.onAttach()
        viewModel?.let { fieldViewModel: FieldBackedFormFieldViewModel ->
            RxTextView.textChanges(rowFormNumberBinding.editText)
                    .map {
                        // An empty text shows the required-field marker. Every emission refreshes
                        // it, including the one RxBinding sends with the current text on
                        // subscribe.
                        markRequiredField(it.isNullOrEmpty())
                        it.toString()
                    }
                    .doOnNext {
                        isChanged = true
                    }
                    .bindTo(fieldViewModel.currentValue)
                    .addToComposite(compositeSubscription)
        }
    }
}

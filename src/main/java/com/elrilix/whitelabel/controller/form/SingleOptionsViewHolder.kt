/*
 * Binds a form field's option list to a spinner and writes the user's choice back into the field's
 * view model. bind installs an adapter built from the view model's options with a "choose option"
 * hint. onAttach, which reads the adapter and so needs bind to have run first, subscribes to
 * spinner selections: each one updates the required-field mark, sets isChanged and stores the
 * chosen option, or null for the hint, in currentValue. It then restores the spinner to the stored
 * value.
 */
package com.elrilix.whitelabel.controller.form

import android.util.Log
import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.databinding.RowFormOptionsBinding
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.model.FormFieldOption
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.widget.DeselectableHintArrayAdapter
import com.jakewharton.rxbinding.widget.itemSelections

open class SingleOptionsViewHolder(val rowFormOptionsBinding: RowFormOptionsBinding,
                              override var mainController: FormController)
    : FieldBackedViewHolder<RowFormOptionsBinding>(rowFormOptionsBinding, mainController) {

    companion object {
        private const val TAG = "SingleOptionsViewHolder"
    }

    override val tvTitle: TextView get() = rowFormOptionsBinding.tvTitle

    override val noteButton: View get() {
        return rowFormOptionsBinding.noteButton;
    }

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)

        val spinner = rowFormOptionsBinding.spinner
        val context = mainController.activity!!
        val options = viewModel.options
        spinner.adapter = DeselectableHintArrayAdapter(context, R.layout.item_spinner_options,
                android.R.id.text1, options, R.string.choose_option)
    }

    override fun onAttach() {
        super.onAttach()
        // Local copy of the property lets the null check smart-cast it for the subscription
        // lambdas.
        val viewModel = viewModel
        if (viewModel != null) {
            rowFormOptionsBinding.spinner.itemSelections()
                    // the first emission is the initial selection, not a user change
                    .skip(1)
                    .map {
                        // Passes true when the hint placeholder is selected, so clearing the
                        // choice flags the field as required.
                        markRequiredField(rowFormOptionsBinding.spinner.selectedItem is DeselectableHintArrayAdapter.HintPlaceholder)
                        // The hint maps to null, which clears currentValue instead of storing the
                        // placeholder.
                        if (rowFormOptionsBinding.spinner.selectedItem is DeselectableHintArrayAdapter.HintPlaceholder) null
                        else rowFormOptionsBinding.spinner.selectedItem as FormFieldOption
                    }
                    .doOnNext { isChanged = true }
                    .subscribe(
                    { viewModel.currentValue.value = it }
                    , {onSubscribeError(it)})
                    .addToComposite(compositeSubscription)

            // Runs after subscribing, as the last step here.
            setSelection(viewModel)
        }
    }

    private fun setSelection(viewModel: FieldBackedFormFieldViewModel) {
        if(viewModel.currentValue.value == null){
            // A null value uses the adapter's count as the index rather than any option's
            // position.
            rowFormOptionsBinding.spinner.setViewModelSelection(rowFormOptionsBinding.spinner.adapter.count)
            return
        }

        val value = viewModel.currentValue.value
        if (value != null) {
            // Stays -1 when no option's name equals value.toString(); with options "A","B" and
            // value "B" it becomes 1.
            var selection: Int = -1
            val options = viewModel.options
            for (i in options.indices) {
                val formFieldOption = options[i]
                if (formFieldOption.name == value.toString()) {
                    selection = i
                    break
                }
            }

            rowFormOptionsBinding.spinner.setViewModelSelection(selection)
        }

    }

    /**
     * An error ends this subscription, so later selections are no longer forwarded.
     */
    private fun onSubscribeError(throwable: Throwable) {
        Log.e(TAG, "Error occurred during processing selected value", throwable)
        throwable.printStackTrace()
    }
}

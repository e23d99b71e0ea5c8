/*
 * Shows a form field as two toggle buttons, the left for the first option and the right for the
 * second. bind labels both buttons, sets their click listeners and highlights whichever matches
 * the stored value. A click on the unselected button picks its option. A click on the selected
 * button clears the value to an empty string and marks the field required again. Every click also
 * stores this row's position as the controller's focused row, and the italic and default styles
 * extend the base holder's title handling to both buttons.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.databinding.RowFormRadioButtonsBinding
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel

class RadioButtonViewHolder(
        val rowFormRadioButtonsBinding: RowFormRadioButtonsBinding,
        override var mainController: FormController) : FieldBackedViewHolder<RowFormRadioButtonsBinding>(rowFormRadioButtonsBinding, mainController) {

    override val tvTitle: TextView
        get() = rowFormRadioButtonsBinding.tvTitle
    override val noteButton: View
        get() = rowFormRadioButtonsBinding.noteButton

    /**
     * Captured once at construction, before any italic styling, so makeTextDefault restores the
     * original typeface rather than whatever is current.
     */
    private val defaultBtnOptionLeftTypeface: Typeface = rowFormRadioButtonsBinding.btnOptionLeft.typeface
    private val defaultBtnOptionRightTypeface: Typeface = rowFormRadioButtonsBinding.btnOptionRight.typeface

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)
        // A missing option yields an empty name, so with no options at all both names are empty
        // strings.
        val nameLeft = viewModel.options.getOrNull(0)?.name ?: ""
        val nameRight = viewModel.options.getOrNull(1)?.name ?: ""

        rowFormRadioButtonsBinding.btnOptionLeft.text = nameLeft
        rowFormRadioButtonsBinding.btnOptionRight.text = nameRight

        //Set left listener
        rowFormRadioButtonsBinding.btnOptionLeft.setOnClickListener {
            // Listeners are replaced on every bind and capture this viewModel and these names, so
            // a recycled holder acts on the row it now shows. Example with options Yes/No and
            // value "No": tapping left sets "Yes", tapping right clears the value to "".
            if (viewModel.currentValue.value != nameLeft) {
                selectLeftOption()
                markRequiredField(false)
                updateCurrentValue(nameLeft)
            } else {
                markRequiredField(true)
                unSelectOptions()
                updateCurrentValue("")
            }
            // Runs after both branches, so focus follows a click whether it selected or cleared
            // the option.
            persistFocusOnButtonClick()
        }

        rowFormRadioButtonsBinding.btnOptionRight.setOnClickListener {
            if (viewModel.currentValue.value != nameRight) {
                selectRightOption()
                markRequiredField(false)
                updateCurrentValue(nameRight)
            } else {
                markRequiredField(true)
                unSelectOptions()
                updateCurrentValue("")
            }
            persistFocusOnButtonClick()
        }

        // The left name is checked first, so if both names are equal (for example both empty) the
        // left button is the one highlighted; a value matching neither leaves both buttons
        // unselected.
        if (viewModel.currentValue.value == nameLeft) {
            selectLeftOption()
        } else if (viewModel.currentValue.value == nameRight) {
            selectRightOption()
        } else {
            unSelectOptions()
        }
    }

    private fun persistFocusOnButtonClick() {
        mainController.focusedRow = adapterPosition
    }

    override fun makeTextItalic() {
        super.makeTextItalic()
        // Passing the current typeface with ITALIC keeps the font family and changes only the
        // style.
        rowFormRadioButtonsBinding.btnOptionLeft.setTypeface(rowFormRadioButtonsBinding.btnOptionLeft.typeface, Typeface.ITALIC)
        rowFormRadioButtonsBinding.btnOptionRight.setTypeface(rowFormRadioButtonsBinding.btnOptionRight.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault() {
        super.makeTextDefault()
        rowFormRadioButtonsBinding.btnOptionLeft.setTypeface(defaultBtnOptionLeftTypeface)
        rowFormRadioButtonsBinding.btnOptionRight.setTypeface(defaultBtnOptionRightTypeface)
    }

    /**
     * Selection is shown only through text colour and background drawable; each of these methods
     * sets both buttons, so no stale highlight survives a change.
     */
    private fun selectLeftOption() {
        rowFormRadioButtonsBinding.btnOptionLeft.setTextColor(getColor(R.color.white))
        rowFormRadioButtonsBinding.btnOptionLeft.setBackgroundResource(R.drawable.btn_solid)
        rowFormRadioButtonsBinding.btnOptionRight.setTextColor(getColor(R.color.black))
        rowFormRadioButtonsBinding.btnOptionRight.setBackgroundResource(R.drawable.btn_bordered_tertial_color)
    }

    private fun selectRightOption() {
        rowFormRadioButtonsBinding.btnOptionRight.setTextColor(getColor(R.color.white))
        rowFormRadioButtonsBinding.btnOptionRight.setBackgroundResource(R.drawable.btn_solid)
        rowFormRadioButtonsBinding.btnOptionLeft.setTextColor(getColor(R.color.black))
        rowFormRadioButtonsBinding.btnOptionLeft.setBackgroundResource(R.drawable.btn_bordered_tertial_color)
    }

    private fun unSelectOptions() {
        rowFormRadioButtonsBinding.btnOptionLeft.setTextColor(getColor(R.color.black))
        rowFormRadioButtonsBinding.btnOptionLeft.setBackgroundResource(R.drawable.btn_bordered_tertial_color)
        rowFormRadioButtonsBinding.btnOptionRight.setTextColor(getColor(R.color.black))
        rowFormRadioButtonsBinding.btnOptionRight.setBackgroundResource(R.drawable.btn_bordered_tertial_color)
    }

    /**
     * Colours are resolved through the controller.
     */
    private fun getColor(colorId: Int): Int {
        return getColor(mainController, colorId)
    }
}

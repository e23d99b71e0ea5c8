/*
 * Shows a numeric form field made of a text box and a unit spinner, and writes the number followed
 * by a unit symbol back to the field's view model. bind takes the unit from the display value,
 * fills the text box and selects the matching spinner entry. onAttach streams text edits into the
 * model and reacts to spinner picks by switching currentUnit. The inner watcher reformats every
 * edit as "number unit". The watcher and the spinner both read and write the shared currentUnit.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.databinding.RowFormUnitsBinding
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.widget.HintArrayAdapter
import com.jakewharton.rxbinding.widget.RxAdapterView
import com.jakewharton.rxbinding.widget.textChanges

import java.lang.ref.WeakReference

/**
 * units maps spinner labels (keys) to the symbols written after the number (values); it must not
 * be empty, because currentUnit reads its first value at construction.
 */
open class UnitsViewHolder(val _rowFormUnitsBinding: RowFormUnitsBinding, override var mainController: FormController, val units: Map<String, String>)
    : FieldBackedViewHolder<RowFormUnitsBinding>(_rowFormUnitsBinding, mainController) {
    var isTemperatureViewHolder: Boolean = false
    private val defaultEditTextTypeface: Typeface = _rowFormUnitsBinding.editText.typeface
    /**
     * Held as a field so bind can detach and reattach this same watcher instance.
     */
    val watcher = UnitTextWatcher(_rowFormUnitsBinding.editText)
    var currentUnit: String = units.values.first()

    override val tvTitle: TextView get() {
        return _rowFormUnitsBinding.tvTitle
    }

    override val noteButton: View get() {
        return _rowFormUnitsBinding.noteButton
    }

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)

        // The unit is recovered by deleting from the display value every character the built
        // pattern excludes, then commas and spaces; an empty result leaves currentUnit empty.
        var stringWithUnit = viewModel.displayValue()
        val re = "[^" + units.values.asIterable() + "]"
        var unit = stringWithUnit.replace(re.toRegex(), "")
        unit = unit.replace(",", "")
        unit = unit.replace(" ", "")
        currentUnit = if (unit.isEmpty()) "" else unit
        // Detached so clearing the box skips the formatter; reattached before append so the bound
        // value is reformatted with currentUnit.
        _rowFormUnitsBinding.editText.removeTextChangedListener(watcher)

        _rowFormUnitsBinding.editText.setText("")
        _rowFormUnitsBinding.editText.addTextChangedListener(watcher)
        _rowFormUnitsBinding.editText.append(viewModel.displayValue())
        // Temperature rows accept signed input, and the key listener limits typing to digits, dot,
        // comma, minus and space.
        if (this is TemperatureViewHolder) {
            isTemperatureViewHolder = true
            _rowFormUnitsBinding.editText.inputType = InputType.TYPE_NUMBER_FLAG_SIGNED or
                    InputType.TYPE_NUMBER_FLAG_DECIMAL
            val digits = DigitsKeyListener.getInstance("0123456789.,- ")
            _rowFormUnitsBinding.editText.keyListener = digits
        } else {
            _rowFormUnitsBinding.editText.inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }

        // Throws if the controller has no activity; the adapter lists the labels with a hint
        // entry.
        var adapter = HintArrayAdapter<String>(mainController.activity!!,
                R.layout.item_spinner_options,
                android.R.id.text1,
                units.keys.toList(),
                R.string.choose_option)
        _rowFormUnitsBinding.spinner.adapter = adapter
        // Gives -1 when currentUnit is empty or not one of the symbols.
        val indexOfUnits = units.values.indexOf(currentUnit)
        _rowFormUnitsBinding.spinner.setViewModelSelection(indexOfUnits)
    }

    override fun makeTextItalic() {
        super.makeTextItalic()
        _rowFormUnitsBinding.editText.setTypeface(_rowFormUnitsBinding.editText.typeface, Typeface.ITALIC)
    }


    override fun makeTextDefault() {
        super.makeTextDefault()
        _rowFormUnitsBinding.editText.setTypeface(defaultEditTextTypeface)
    }

    override fun onAttach() {
        super.onAttach()
        // Text-to-model wiring needs a view model; the spinner subscription below is made either
        // way.
        viewModel?.let {
            // update label while typing.
            _rowFormUnitsBinding.editText.textChanges().map { text ->
                markRequiredField(text == null || text.isEmpty())
                return@map text.toString()
            }.doOnNext {
                isChanged = true
            }.bindTo(it.currentValue).addToComposite(compositeSubscription)
        }

        RxAdapterView.itemSelections(_rowFormUnitsBinding.spinner).doOnNext {
            isChanged = true

        }.map {
            // The hint entry maps to null, which leaves currentUnit unchanged.
            if (_rowFormUnitsBinding.spinner.selectedItem is HintArrayAdapter.HintPlaceholder) {
                return@map null
            }
            return@map _rowFormUnitsBinding.spinner.selectedItem as String
        }.subscribe {

            it?.let {
                // Converts the chosen label to its symbol.
                currentUnit = units[it] as String
            }
            // Reformats the existing text with the new unit: with a label whose symbol is "lb",
            // "12.5 kg" becomes "12.5 lb".
            watcher.afterTextChanged(_rowFormUnitsBinding.editText.editableText)
        }.addToComposite(compositeSubscription)
    }

    inner class UnitTextWatcher(et: EditText) : TextWatcher {
        var editTextWeakReference = WeakReference<EditText>(et)

        override fun afterTextChanged(s: Editable?) {
            // With no unit yet, the spinner's selected item id is used as an index into the
            // symbols; the hint, past the last symbol, gives the first one.
            if (currentUnit.isEmpty() && units.values.toList().isNotEmpty()) {
                currentUnit = units.values.toList().getOrElse(_rowFormUnitsBinding.spinner.selectedItemId.toInt()) { units.values.first() }
            }
            val editText = editTextWeakReference.get() ?: return

            // Removed while rewriting so setText does not call this watcher again; every path that
            // continues re-adds it.
            editText.removeTextChangedListener(this)

            var text = s

            // Empty text stays empty; no unit is appended.
            if (text == null || text.isEmpty()) {
                editText.addTextChangedListener(this)
                return
            }

            // Keeps only digits, dots and minus signs, so the old unit, spaces and commas all go:
            // "1,5 kg" becomes "15".
            val textToCheck = replaceUnitSymbolToEmpty(text.toString())
            var stringText = textToCheck

            if (isTemperatureViewHolder) {
                if (stringText.length > 1) {
                    // A leading ".." becomes "-": "..5" yields "-5".
                    if (textToCheck[0] == '.' && textToCheck[1] == '.') {
                        // Negative temperature;
                        stringText = stringText.replace("..", "-")
                    }
                }
            }

            stringText = stringText.replace("[^\\d.-]", "")

            var lastNeededCharPosition: Int = -1

            // Since only digits, dots and minus signs remain, this ends at the last character of
            // the number.
            for (i in 0 until stringText.length) {
                if (stringText[i].isDigit() || stringText[i] == '.' || stringText[i] == '-') {
                    lastNeededCharPosition = i
                }
            }

            if (stringText.isNotEmpty()) {
                // With currentUnit "kg", "12.5" is written as "12.5 kg".
                editText.setText("$stringText $currentUnit")
            } else {
                editText.setText("")
            }

            if (lastNeededCharPosition >= 0) {
                // The cursor goes right after the number: for "12.5 kg" the last needed index is
                // 3, so the selection is 4, before the space and unit.
                editText.setSelection(lastNeededCharPosition + 1)
            } else {
                editText.setSelection(editText.length())
            }

            editText.addTextChangedListener(this)
        }

        private fun replaceUnitSymbolToEmpty(str: String): String {
            return str.replace("[^\\d.-]".toRegex(), "")
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }
}

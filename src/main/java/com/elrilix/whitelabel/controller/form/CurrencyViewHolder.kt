/*
 * Shows a money form field as an amount box plus a currency spinner, and keeps the amount
 * formatted as currency text. bind picks the starting currency from symbols in the field's display
 * value, selects it in the spinner and feeds the value through FractionalCurrencyTextWatcher,
 * which reads the typed digits as cents and rewrites the text. onAttach pushes every text change
 * into the view model. On a spinner pick, it swaps currentCurrency and reruns the watcher so the
 * shown amount is reformatted.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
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
import com.jakewharton.rxbinding.widget.itemSelections
import com.jakewharton.rxbinding.widget.textChanges
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency

class CurrencyViewHolder(
    val rowFormUnitsBinding: RowFormUnitsBinding,
    override var mainController: FormController
) :
    FieldBackedViewHolder<RowFormUnitsBinding>(rowFormUnitsBinding, mainController) {
    /**
     * Captured once at construction so makeTextDefault can undo the italic style that
     * makeTextItalic layers onto the current typeface.
     */
    private val defaultEditTextTypeface: Typeface = rowFormUnitsBinding.editText.typeface
    val watcher = FractionalCurrencyTextWatcher(rowFormUnitsBinding.editText)
    /**
     * Starts as the first map entry (US dollar) and is read by the watcher at format time, so it
     * must be set before any text reaches the watcher.
     */
    var currentCurrency: Currency = CURRENCY_TYPE.values.first()

    override val tvTitle: TextView
        get() = rowFormUnitsBinding.tvTitle

    override val noteButton: View
        get() = rowFormUnitsBinding.noteButton

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)

        val displayValue = viewModel.displayValue()
        // Keeps only the characters €, ₣, £, C and $; for example "C$12.50" leaves "C$" and so
        // Canadian dollars, while text with none of them falls back to "$".
        val unit = displayValue.replace("[^€₣£C$]".toRegex(), "")
            .ifEmpty { "$" }
        currentCurrency = when (unit) {
            "€" -> Currency.getInstance("EUR")
            "₣" -> Currency.getInstance("CHF")
            "£" -> Currency.getInstance("GBP")
            "C$" -> Currency.getInstance("CAD")
            "$" -> Currency.getInstance("USD")
            else -> Currency.getInstance("USD")
        }

        rowFormUnitsBinding.editText.apply {
            // The watcher is detached while clearing so the empty text is not processed, then
            // reattached before append so the display value is reformatted in the currentCurrency
            // chosen above.
            removeTextChangedListener(watcher)
            setText("")
            addTextChangedListener(watcher)
            append(viewModel.displayValue())
            inputType = InputType.TYPE_CLASS_NUMBER
        }

        rowFormUnitsBinding.spinner.apply {
            adapter = HintArrayAdapter(
                mainController.activity!!,
                R.layout.item_spinner_options,
                android.R.id.text1,
                CURRENCY_TYPE.keys.toList(),
                R.string.choose_option
            )
            // The spinner lists CURRENCY_TYPE keys in map order, so the currency's index among the
            // values points at its matching name.
            setViewModelSelection(
                CURRENCY_TYPE.values.indexOf(
                    currentCurrency
                )
            )
        }
    }

    inner class FractionalCurrencyTextWatcher(et: EditText) :
        TextWatcher {

        var editTextWeakReference: WeakReference<EditText> = WeakReference(et)
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        /**
         * Typed digits are read as cents: "$123.456" strips to "123456", which becomes 123456.00
         * divided by 100 with floor rounding, giving 1234.56, then shown with the currency symbol.
         */
        override fun afterTextChanged(editable: Editable?) {
            val editText = editTextWeakReference.get() ?: return
            // Detached while rewriting so setText does not call this method again; it is
            // reattached on every path at the end.
            editText.removeTextChangedListener(this)
            if (editable != null && editable.toString().isNotEmpty()) {
                val cleanString: String =
                    replaceUnitSymbolToEmpty(editable.toString())
                        .replace(",", "")
                        .replace(".", "")
                        .replace("[^\\d.]".toRegex(), "")

                // Text holding only a currency sign has no digits to parse
                if (cleanString.isNotEmpty()) {
                    val parsed = BigDecimal(cleanString).setScale(2, BigDecimal.ROUND_FLOOR)
                        .divide(BigDecimal(100), BigDecimal.ROUND_FLOOR)

                    parsed?.apply {
                        val formatter: NumberFormat =
                            NumberFormat.getCurrencyInstance()
                        // Number layout follows the device's default locale, while the symbol
                        // comes from currentCurrency.
                        formatter.currency = currentCurrency
                        var formattedNumber = formatter.format(this)

                        // For Swiss Franc the sign is replaced with a custom one.
                        if (formattedNumber.contains("CHF"))
                            formattedNumber = formattedNumber.replace("CHF", "₣")
                        // Turns a prefix such as "CA$" into "C$", the form bind recognises as
                        // Canadian dollars.
                        if (formattedNumber.contains("CA"))
                            formattedNumber = formattedNumber.replace("CA", "C")
                        editText.setText(formattedNumber)
                        // Keeps the cursor at the end so the next typed digit is appended.
                        editText.setSelection(editText.length())
                    }
                }
            }
            editText.addTextChangedListener(this)
        }

        private fun replaceUnitSymbolToEmpty(input: String): String {
            return input.replace("[^\\d.]".toRegex(), "")
        }
    }

    override fun makeTextItalic() {
        super.makeTextItalic()
        rowFormUnitsBinding.editText.apply {
            setTypeface(typeface, Typeface.ITALIC)
        }
    }

    override fun makeTextDefault() {
        super.makeTextDefault()
        rowFormUnitsBinding.editText.apply {
            setTypeface(defaultEditTextTypeface)
        }
    }

    override fun onAttach() {
        super.onAttach()
        viewModel?.apply {
            rowFormUnitsBinding.editText
                .textChanges()
                .map {
                    // Clearing the box flags the field as required; the full formatted text,
                    // symbol included, becomes currentValue.
                    markRequiredField(it.isEmpty())
                    it.toString()
                }
                .doOnNext { isChanged = true }
                .bindTo(currentValue)
                .addToComposite(compositeSubscription)
        }

        (rowFormUnitsBinding.spinner)
            .itemSelections()
            .doOnNext { isChanged = true }
            .map { if (rowFormUnitsBinding.spinner.selectedItem is HintArrayAdapter.HintPlaceholder) null else rowFormUnitsBinding.spinner.selectedItem as String }
            .subscribe {
                // The hint placeholder maps to null and leaves the currency as it was; either way
                // the current text is run through the watcher again so it is reformatted.
                if (it != null) currentCurrency = CURRENCY_TYPE[it]!!
                watcher.afterTextChanged(rowFormUnitsBinding.editText.editableText)
            }
            .addToComposite(compositeSubscription)
    }

    companion object {
        /**
         * Insertion order sets both the spinner order and the default currency.
         */
        private val CURRENCY_TYPE: Map<String, Currency> = mapOf(
            "Dollars" to Currency.getInstance("USD"),
            "Euro" to Currency.getInstance("EUR"),
            "Swiss Franc" to Currency.getInstance("CHF"),
            "British Pound" to Currency.getInstance("GBP"),
            "Canadian Dollar" to Currency.getInstance("CAD")
        )
    }
}

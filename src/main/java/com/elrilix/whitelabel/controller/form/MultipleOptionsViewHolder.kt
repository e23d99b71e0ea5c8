/*
 * Shows a multi-select form field as a collapsible dropdown of checkable option rows and keeps the
 * field's view model answers in step with the taps. bind builds an OptionsMultiAdapter from the
 * view model's options and its current answers. onAttach sets the summary text and the dropdown
 * toggle. A tap on a row reaches the adapter's onItemClick, which flips the entry, creates or
 * soft-deletes a ReportField2MultiAnswer and calls back onSelectionChanged on this holder. That
 * callback pushes the selected answers into currentValue and refreshes the summary text and the
 * required-field marker.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.bindView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.databinding.RowFormMultipleOptionsBinding
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.visible
import com.elrilix.whitelabel.model.FormFieldOptionCheckable
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.util.animateDropDown
import com.elrilix.whitelabel.util.animateDropDownArrow
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.SelectionChangeListener
import rx.Observable

/**
 * The holder passes itself to its adapter as the SelectionChangeListener, so every row tap ends in
 * onSelectionChanged.
 */
class MultipleOptionsViewHolder(val rowFormMultipleOptionsBinding: RowFormMultipleOptionsBinding, override var mainController: FormController) : FieldBackedViewHolder<RowFormMultipleOptionsBinding>(rowFormMultipleOptionsBinding, mainController), SelectionChangeListener {
    override val tvTitle: TextView
        get() = rowFormMultipleOptionsBinding.tvTitle
    override val noteButton: View
        get() = rowFormMultipleOptionsBinding.noteButton
    private lateinit var recyclerAdapter: OptionsMultiAdapter
    /**
     * Captured at construction so makeTextDefault can undo the italic style that makeTextItalic
     * layers on top.
     */
    private val defaultChooserTextViewTypeface: Typeface = rowFormMultipleOptionsBinding.statusChooserText.typeface

    /**
     * Needs bind to have run first, because recyclerAdapter is lateinit.
     */
    override fun onSelectionChanged() {
        viewModel?.let {
            // The selected answers are emitted once, and doOnNext flags the field as changed
            // before they are bound into currentValue.
            Observable.just(recyclerAdapter.selectedOptions).doOnNext { isChanged = true }.bindTo(it.currentValue).addToComposite(compositeSubscription)
            // The summary counts the list now held in currentValue, not the adapter's own entries.
            setupChooserText((it.currentValue.value as List<ReportField2MultiAnswer>).size)
            // The field is marked required-but-empty when no entry is checked.
            markRequiredField(recyclerAdapter.selectedOptions.isEmpty())
        }
    }

    private fun setupChooserText(selectedItemsCount: Int) {
        // A count of zero or less shows the choose-option prompt in the default icon color. A
        // count of 3 formats the items_selected string with 3 and uses the accent color.
        if (selectedItemsCount <= 0) {
            rowFormMultipleOptionsBinding.statusChooserText.setText(R.string.choose_option)
            rowFormMultipleOptionsBinding.statusChooserText.setTextColor(mainController.getColor(R.color.colorIconDefault))
        } else {
            rowFormMultipleOptionsBinding.statusChooserText.text = String.format(mainController.resources!!.getString(R.string.items_selected), selectedItemsCount)
            rowFormMultipleOptionsBinding.statusChooserText.setTextColor(mainController.getColor(R.color.colorAccent))
        }
    }

    interface ItemListener {
        fun onItemClick(position: Int, checked: Boolean)
    }

    override fun makeTextItalic() {
        super.makeTextItalic()
        // Italic is applied over whatever typeface the chooser text has at the moment.
        rowFormMultipleOptionsBinding.statusChooserText.setTypeface(rowFormMultipleOptionsBinding.statusChooserText.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault() {
        super.makeTextDefault()
        rowFormMultipleOptionsBinding.statusChooserText.typeface = defaultChooserTextViewTypeface
    }

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)
        // Each bind builds a fresh adapter, so the option rows are rebuilt from the view model's
        // answers at that moment.
        recyclerAdapter = OptionsMultiAdapter(viewModel, mainController, this)
        rowFormMultipleOptionsBinding.optionsChooserRecycleView.layoutManager = LinearLayoutManager(mainController.activity)
        rowFormMultipleOptionsBinding.optionsChooserRecycleView.adapter = recyclerAdapter
    }

    abstract class AbsOptionViewHolder<ViewModel : FormFieldOptionCheckable>(val view: View) : RecyclerView.ViewHolder(view) {
        var viewModel: ViewModel? = null

        /**
         * The adapter's holders are star-projected, so it binds through this unchecked cast
         * instead of calling bind directly.
         */
        fun bindUnsafe(viewModel: FormFieldOptionCheckable) {
            bind(viewModel as ViewModel)
        }

        open fun bind(viewModel: ViewModel) {
            this.viewModel = viewModel
        }

        open fun onAttach() {}

        open fun onDetach() {}
    }

    override fun onAttach() {
        super.onAttach()
        // The prompt is set first, so a null currentValue leaves the text as the choose-option
        // prompt.
        setupChooserText(0)
        viewModel?.currentValue?.value?.let {
            // Soft-deleted answers are excluded from the count. With three answers, one of them
            // marked isDeleted, the summary reads as two items.
            setupChooserText((it as List<ReportField2MultiAnswer>).count { answer -> !answer.isDeleted })
        }
        // The click listener is installed again on every attach, replacing the previous one.
        setupClickListener()
    }

    private fun setupClickListener() {
        rowFormMultipleOptionsBinding.statusChooser.setOnClickListener {
            // The current visibility of the list is passed to both animations, which take it as
            // the state to toggle away from.
            val isExpanded = rowFormMultipleOptionsBinding.optionsChooserRecycleView.visible
            animateDropDown(rowFormMultipleOptionsBinding.optionsChooserRecycleView, isExpanded)
            animateDropDownArrow(rowFormMultipleOptionsBinding.statusChooserDropdownArrow, isExpanded)
        }
    }

    class SingleOptionViewHolder(view: View, var mainController: FormController, val clickListener: ItemListener) : AbsOptionViewHolder<FormFieldOptionCheckable>(view) {
        private val checkBoxView by bindView<TextView>(R.id.checkbox1)
        private val checkBoxImage by bindView<ImageView>(R.id.imageViewChecked)

        override fun bind(viewModel: FormFieldOptionCheckable) {
            super.bind(viewModel)

            checkBoxView.text = viewModel.formFieldOption.name
            // A high line limit lets long option names wrap instead of being cut off.
            checkBoxView.maxLines = 100

            if (viewModel.checked) {
                checkBoxView.setTextColor(mainController.getColor(R.color.colorPrimary))
                checkBoxImage.visibility = View.VISIBLE
            } else {
                checkBoxView.setTextColor(mainController.getColor(R.color.colorIconDefault))
                checkBoxImage.visibility = View.INVISIBLE
            }

            // Rows alternate backgrounds by option order. Order 3 is odd and gets the primary
            // selector, and order 4 gets the secondary one.
            val backgroundDrawable = if (viewModel.formFieldOption.order % 2 != 0)
                ContextCompat.getDrawable(this.mainController.applicationContext!!, R.drawable.ic_selector_primary_dropdown)
            else
                ContextCompat.getDrawable(this.mainController.applicationContext!!, R.drawable.ic_selector_secondary_dropdown)

            view.background = backgroundDrawable

            itemView.setOnClickListener {
                // Sends the checked state as it was at bind time. The adapter flips it and then
                // calls notifyItemChanged, so the row is rebound and the next tap sends the new
                // state.
                clickListener.onItemClick(adapterPosition, viewModel.checked)
            }
        }
    }

    /**
     * Joins id, group id and title with no separator, and each missing part becomes empty. Id 12,
     * group 3 and title "A" give "123A".
     */
    fun fieldKey(): String {
        return viewModelId + viewModelGroupId + viewModelTitle
    }

    private val viewModelTitle: String
        get() = viewModel?.title ?: ""

    private val viewModelGroupId: String
        get() = viewModel?.formField?.groupId?.toString() ?: ""

    private val viewModelId: String
        get() = viewModel?.data?.fieldId?.toString() ?: ""

    class OptionsMultiAdapter(val viewModel: FieldBackedFormFieldViewModel, var mainController: FormController, val selectionListener: SelectionChangeListener) : RecyclerView.Adapter<AbsOptionViewHolder<*>>(), ItemListener {
        private val list: MutableList<FormFieldOptionCheckable> = mutableListOf()
        init {
            // One entry is made per option, matched to an existing answer by multiAnswerId equal
            // to the option id. If currentValue is null, every entry starts unchecked with no
            // answer.
            viewModel.options.forEach { option ->
                val checkedMultiAnswer = viewModel.currentValue.value?.let {
                    (it as List<ReportField2MultiAnswer>?)?.firstOrNull { answer ->
                        answer.multiAnswerId == option.id
                    }
                }

                if (viewModel.currentValue.value == null) {
                    list.add(FormFieldOptionCheckable(formFieldOption = option))
                } else {
                    // An entry is checked only when its matching answer exists and is not
                    // soft-deleted.
                    val checked = checkedMultiAnswer != null && !checkedMultiAnswer.isDeleted
                    list.add(FormFieldOptionCheckable(multiAnswer = checkedMultiAnswer, formFieldOption = option, checked = checked))
                }
            }


        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultipleOptionsViewHolder.AbsOptionViewHolder<*> {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.row_spinner_options_simple_item, parent, false)

            return SingleOptionViewHolder(view, mainController, this)
        }

        override fun onBindViewHolder(holder: AbsOptionViewHolder<*>, position: Int) {
            holder.bindUnsafe(list[position])
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onViewDetachedFromWindow(holder: MultipleOptionsViewHolder.AbsOptionViewHolder<*>) {
            holder.onDetach()
        }

        override fun onViewAttachedToWindow(holder: MultipleOptionsViewHolder.AbsOptionViewHolder<*>) {
            holder.onAttach()
        }

        override fun onItemClick(position: Int, checked: Boolean) {
            val selectableItem = list[position]
            // The stored state is flipped. An existing answer is kept and only has isDeleted
            // toggled, so unchecking never removes it from currentValue.
            selectableItem.checked = !checked
            selectableItem.multiAnswer?.apply {
                isDeleted = !selectableItem.checked
            }

            // An answer is created only on the first check of an option that has none. It is
            // linked to the view model's report field and appended to currentValue, which is
            // created as a mutable list when null.
            if (selectableItem.multiAnswer == null) {
                selectableItem.multiAnswer =
                        ReportField2MultiAnswer(
                                multiAnswerId = selectableItem.formFieldOption.id,
                                reportField2 = viewModel.reportField?._id,
                                reportField2Id = viewModel.reportField?.id).apply {
                            isDeleted = !selectableItem.checked
                        }

                if (viewModel.currentValue.value == null) {
                    viewModel.currentValue.value = mutableListOf<ReportField2MultiAnswer>()
                }

                (viewModel.currentValue.value!! as MutableList<ReportField2MultiAnswer>).add(selectableItem.multiAnswer!!)
            }

            // Rebinding the row refreshes its color and check icon, and its click listener picks
            // up the new checked state.
            notifyItemChanged(position)

            selectionListener.onSelectionChanged()
        }

        /**
         * Keeps the checked entries only, and any checked entry that has no answer object is
         * dropped by mapNotNull.
         */
        val selectedOptions: List<ReportField2MultiAnswer> get() = list.filter { it.checked }.mapNotNull { it.multiAnswer }
    }

}

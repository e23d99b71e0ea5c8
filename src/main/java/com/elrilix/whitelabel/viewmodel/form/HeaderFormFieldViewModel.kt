package com.elrilix.whitelabel.viewmodel.form

/** A section title; a click folds or unfolds the rows under it. */
class HeaderFormFieldViewModel(data: Data, val title: String, private val onToggle: () -> Unit) :
    FormFieldViewModel(ViewType.HEADER, data) {

    override val isHeader: Boolean get() = true

    var collapsed = false

    fun onHeaderClick() {
        collapsed = !collapsed
        onToggle()
    }
}

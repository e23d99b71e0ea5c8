package com.elrilix.whitelabel.viewmodel.form

/** The button under a repeatable group of fields; a click adds another copy of the group. */
class GroupFormFieldViewModel(data: Data, val title: String, private val onAddCopy: (GroupFormFieldViewModel) -> Unit) :
    FormFieldViewModel(ViewType.QUESTION_GROUP, data) {

    fun onGroupClick() = onAddCopy(this)
}

package com.elrilix.whitelabel.viewmodel.form

/** The last row: Finished and E-mail. */
class BottomButtonsFormFieldViewModel : FormFieldViewModel(ViewType.COMPLETE_BUTTONS, Data(null, -1))

/*
 * Holds a divider row that shows no field data; it only passes the binding's root view up.
 */
package com.elrilix.whitelabel.controller.form

import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.databinding.RowFormDividerBinding
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel

class DividerViewHolder(
    val rowFormDividerBinding: RowFormDividerBinding,
    var mainController: FormController
) :
    FormViewHolder<FieldBackedFormFieldViewModel>(rowFormDividerBinding.root) {}

/*
 * Shows a nested options row by reusing the single-options holder with the same options binding
 * and form controller.
 */
package com.elrilix.whitelabel.controller.form

import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.databinding.RowFormOptionsBinding

class NestedOptionsViewHolder(val _rowFormOptionsBinding: RowFormOptionsBinding, override var mainController: FormController) : SingleOptionsViewHolder(_rowFormOptionsBinding, mainController)

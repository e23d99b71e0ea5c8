/*
 * Shows an options row by passing its options binding and form controller straight to the
 * single-options holder, adding no behaviour.
 */
package com.elrilix.whitelabel.controller.form

import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.databinding.RowFormOptionsBinding

class OptionsViewHolder(val formOptionsBinding: RowFormOptionsBinding, override var mainController: FormController) : SingleOptionsViewHolder(formOptionsBinding , mainController)

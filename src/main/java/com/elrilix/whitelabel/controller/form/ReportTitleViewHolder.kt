/*
 * Reuses the text row for a report title: on every attach it moves the cursor to the end of the
 * existing text and centres both the title and the input horizontally and vertically.
 */
package com.elrilix.whitelabel.controller.form

import android.view.Gravity

import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.databinding.RowFormTextBinding

class ReportTitleViewHolder(
        val _rowFormTextBinding: RowFormTextBinding,
        override var mainController: FormController) : TextViewHolder(_rowFormTextBinding, mainController, false) {

    override fun onAttach() {
        super.onAttach()

        _rowFormTextBinding.editText.setSelection(_rowFormTextBinding.editText.text.toString().length)
        _rowFormTextBinding.tvTitle.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        _rowFormTextBinding.editText.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
    }
}

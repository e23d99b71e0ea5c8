/*
 * Binds the form's bottom row of buttons, finished and email; each button first reports an
 * analytics event with the form id. Finished asks the controller to close the form with field
 * checking. Email sends directly only when the report is synched and
 * currentReportStatusBeforeEmailing is at most -1. Otherwise it shows the not-synched dialog,
 * whose action clicks finished programmatically.
 */
package com.elrilix.whitelabel.controller.form

import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.databinding.RowFormButtonsBinding
import com.elrilix.whitelabel.extensions.showNotSynchedEmailDialog
import com.elrilix.whitelabel.viewmodel.form.BottomButtonsFormFieldViewModel

class BottomButtonsViewHolder(val rowFormButtonsBinding: RowFormButtonsBinding,
                              var mainController: FormController) : FormViewHolder<BottomButtonsFormFieldViewModel>(rowFormButtonsBinding.root) {

    override fun bind(viewModel: BottomButtonsFormFieldViewModel) {
        rowFormButtonsBinding.btnFinished
                .setOnClickListener {
                    mainController.viewModel.
                            analytics.
                            eventTapMobileFormFinished(mainController.viewModel.
                                    form.
                                    id.
                                    toString())
                    mainController.closeControllerWithFieldsChecking(true)
                }
        rowFormButtonsBinding.btnEmail.setOnClickListener {
            mainController.viewModel
                    .analytics
                    .eventTapMobileFormSendEmail(mainController.viewModel
                            .form
                            .id
                            .toString())
            // reportSynchStatus must hold a value here. Example: synched true with status -1 sends
            // the email; synched true with status 0, or synched false, shows the dialog.
            if (mainController.viewModel.reportSynchStatus.value!! && mainController.viewModel.currentReportStatusBeforeEmailing <= -1) {
                mainController.viewModel.sendEmail()
            } else {
                mainController.showNotSynchedEmailDialog {
                    // performClick runs the finished listener, so the finished analytics event
                    // fires and the form closes with field checking.
                    rowFormButtonsBinding.btnFinished
                            .performClick()
                }
            }
        }
    }
}

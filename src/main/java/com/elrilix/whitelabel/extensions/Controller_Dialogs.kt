/*
 * Builds AlertDialogs for Conductor controllers; five of the helpers only fix showDialog's title,
 * text or buttons. showDialog, showCustomDialogWithIcon and showModalDialog each need the
 * controller's activity and return without showing anything when it is null.
 */
package com.elrilix.whitelabel.extensions

import android.app.AlertDialog
import androidx.annotation.StringRes
import com.bluelinelabs.conductor.Controller

/**
 * A message with one button, or two when [buttonCancelName] is given. [cancelListener] runs when
 * the dialog is dismissed without a button.
 */
fun Controller.showDialog(title: String, message: String, buttonText: String = "OK",
                          buttonListener: (() -> Unit)? = null, buttonCancelName: String? = null,
                          buttonCancelListener: (() -> Unit)? = null, cancelListener: (() -> Unit)? = null) {
    // The positive button is always there; a null buttonListener makes it just close the dialog.
    val builder = AlertDialog.Builder(activity ?: return).setTitle(title).setMessage(message)
        .setPositiveButton(buttonText) { _, _ -> buttonListener?.invoke() }
    // The negative button appears only when a name is given, whether or not it has a listener.
    buttonCancelName?.let { builder.setNegativeButton(it) { _, _ -> buttonCancelListener?.invoke() } }
    // Android calls this for back presses and taps outside, not for button clicks, so it never
    // runs together with a button listener.
    cancelListener?.let { builder.setOnCancelListener { it() } }
    builder.show()
}

fun Controller.showErrorDialog(message: String) = showDialog("Error", message)

/**
 * Resolves the string id through the controller's resources before showing it.
 */
fun Controller.showAttentionDialog(@StringRes message: Int) = showDialog("Attention", resources!!.getString(message))

fun Controller.showCustomNotesDialog(title: String, text: String) = showDialog(title, text)

/** Something can be e-mailed only once the server has it: [finish] saves it first. */
fun Controller.showNotSynchedEmailDialog(finish: () -> Unit) = showDialog("Not synchronized",
    "This report has not reached the server yet. Finish it now; it can be e-mailed once it is synchronized.",
    "Finish", finish, "Cancel")

/**
 * Uses the platform alert icon and no title; OK has a null listener, so it only closes the dialog.
 */
fun showCustomDialogWithIcon(controller: Controller, message: String) {
    AlertDialog.Builder(controller.activity ?: return).setIcon(android.R.drawable.ic_dialog_alert)
        .setMessage(message).setPositiveButton("OK", null).show()
}

/**
 * Passes no message text, so only the title and two buttons show; a null action leaves its button
 * merely closing the dialog.
 */
fun showBrandedCustomDialogTwoButtons(controller: Controller, title: String, positiveText: String, positiveAction: (() -> Unit)?,
                                      negativeText: String, negativeAction: (() -> Unit)?) =
    controller.showDialog(title, "", positiveText, positiveAction, negativeText, negativeAction)

/** A dialog that only closes through one of its two actions. */
fun Controller.showModalDialog(message: String, action1: String, listener1: () -> Unit,
                               action2: String, listener2: () -> Unit) {
    AlertDialog.Builder(activity ?: return).setMessage(message).setCancelable(false)
        .setPositiveButton(action1) { _, _ -> listener1() }
        .setNegativeButton(action2) { _, _ -> listener2() }
        .show()
}

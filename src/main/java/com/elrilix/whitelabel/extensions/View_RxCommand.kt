package com.elrilix.whitelabel.extensions

import android.view.View
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.util.RxCommand
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.IntentMessage
import com.jakewharton.rxbinding.view.clicks
import rx.android.schedulers.AndroidSchedulers

/**
 * A click runs the command; the view is disabled while it runs. An [IntentMessage] the command
 * gives is started, or its error is shown when no app takes it.
 */
fun View.setRxCommand(controller: BaseController<*>, command: RxCommand<*, *>) {
    clicks().bindToLifecycle(controller).subscribe { command.execute(null) }
    command.executing.observeOn(AndroidSchedulers.mainThread()).bindToLifecycle(controller)
        .subscribe { isEnabled = !it }
    command.elements.bindToLifecycle(controller).subscribe { if (it is IntentMessage) controller.startIntentMessage(it) }
}

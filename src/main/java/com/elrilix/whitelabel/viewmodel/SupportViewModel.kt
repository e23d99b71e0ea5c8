/*
 * Offers support by phone and e-mail, plus logging out through accountManager. Each support
 * command emits an intent together with a message to show when no app can handle it. The command
 * lambdas read config only when run, after init has injected it.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Intent
import android.net.Uri
import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.extensions.emailIntent
import com.elrilix.whitelabel.extensions.emailIntentMessage
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.RxCommand
import rx.Observable
import javax.inject.Inject

/** Calling or writing to support, and logging out. */
class SupportViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject
    lateinit var accountManager: AccountManager
    @Inject
    lateinit var analytics: Analytics
    @Inject
    lateinit var config: Config

    val callCommand = RxCommand<Unit, IntentMessage> {
        // The number is read from config each time the command runs. The dialer opens with it; no
        // call is placed.
        Observable.just(IntentMessage(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + config.supportPhone)),
            "Can't make a call", "It appears there is no phone app installed."))
    }

    val sendEmailCommand = RxCommand<Unit, IntentMessage> {
        // The body is empty, and the only recipient is config.supportEmail.
        Observable.just(emailIntentMessage(emailIntent("Support request", "")
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(config.supportEmail))))
    }

    init {
        DaggerService.appComponent.inject(this)
        title = "Support"
    }

    fun onLogout() {
        accountManager.logOut()
    }

    companion object {
        fun create(): SupportViewModel = SupportViewModel(JvmBundle())
    }
}

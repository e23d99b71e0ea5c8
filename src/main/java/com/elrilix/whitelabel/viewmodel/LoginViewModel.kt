/*
 * Holds the typed username and password, and a command that sends them to the server. When the
 * server returns a user, that user is logged in with the account manager before the command emits
 * it.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.RxCommand
import com.elrilix.whitelabel.util.Variable
import javax.inject.Inject

class LoginViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject
    lateinit var accountManager: AccountManager
    @Inject
    lateinit var networkService: NetworkService

    val username = Variable("")
    val password = Variable("")

    /** Asks the server for a session and keeps it. */
    val loginCommand = RxCommand<Unit, User> {
        // The fields are read when the lambda is called, not when the command is built. logIn runs
        // only for an emitted user, never on an error.
        networkService.login(username.value, password.value).doOnNext { accountManager.logIn(it) }
    }

    init {
        DaggerService.appComponent.inject(this)
    }

    companion object {
        fun create(): LoginViewModel = LoginViewModel(JvmBundle())
    }
}

/*
 * Fetches the user's time cards from the server on an IO thread, starting at the first
 * subscription. cache() keeps the result, so later subscribers get it without a new request.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.model.TimeCard
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.util.JvmBundle
import rx.Observable
import rx.schedulers.Schedulers
import javax.inject.Inject

/** The user's time card: hours per day and project, from the server. */
class TimeCardViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject
    lateinit var networkService: NetworkService

    val timeCards: Observable<List<TimeCard>>

    init {
        DaggerService.appComponent.inject(this)
        title = "Time Card"
        timeCards = networkService.timeCards().subscribeOn(Schedulers.io()).cache()
    }

    companion object {
        fun create(): TimeCardViewModel = TimeCardViewModel(JvmBundle())
    }
}

/*
 * Gives the goals screen one server request, run on the io scheduler, and caches it so later
 * subscribers get the same result.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.model.Goal
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.util.JvmBundle
import rx.Observable
import rx.schedulers.Schedulers
import javax.inject.Inject

/** The user's safety goals (the "Goals" screen), from the server. */
class AnalyticsViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject
    lateinit var networkService: NetworkService

    val goals: Observable<List<Goal>>

    init {
        // Must come first, because networkService is read just below.
        DaggerService.appComponent.inject(this)
        title = "Goals"
        // Nothing is requested until the first subscription, and an error is cached and replayed
        // too.
        goals = networkService.goals().subscribeOn(Schedulers.io()).cache()
    }

    companion object {
        fun create(): AnalyticsViewModel = AnalyticsViewModel(JvmBundle())
    }
}

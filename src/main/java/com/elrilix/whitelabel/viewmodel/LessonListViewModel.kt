/*
 * Serves the server's lessons as a searchable list, with each lesson's title as its text. The
 * fetch runs on the IO scheduler, and cache replays its one response to later subscribers, so the
 * request is sent only once.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.util.JvmBundle
import rx.Observable
import rx.schedulers.Schedulers
import javax.inject.Inject

/** The lessons learned on the user's projects, from the server. */
class LessonListViewModel(bundle: JvmBundle) : SearchableListViewModel<Lesson>(bundle) {

    @Inject
    lateinit var networkService: NetworkService

    override val listData: Observable<List<Lesson>>

    init {
        DaggerService.appComponent.inject(this)
        title = "Lessons Learned"
        // Injection must come before this line because networkService is lateinit.
        listData = searched(networkService.lessons().subscribeOn(Schedulers.io()).cache())
    }

    override fun getSearchPlaceholder() = "Search lessons"

    override fun dataToString(data: Lesson) = data.title

    companion object {
        fun create(): LessonListViewModel = LessonListViewModel(JvmBundle())
    }
}

package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import rx.Observable

/** A list with a search field: a row is shown when its text holds the search, in any case. */
abstract class SearchableListViewModel<T>(bundle: JvmBundle) : FilterableListViewModel<T>(bundle) {
    val search = Variable("")

    abstract fun getSearchPlaceholder(): String

    /** The row's text, which the search is matched against. */
    abstract fun dataToString(data: T): String

    /** The rows of [rows] that the search matches, again on each change of either. */
    protected fun searched(rows: Observable<List<T>>): Observable<List<T>> =
        Observable.combineLatest(rows, search.asObservable()) { list, text ->
            list.filter { dataToString(it).contains(text, ignoreCase = true) }
        }
}

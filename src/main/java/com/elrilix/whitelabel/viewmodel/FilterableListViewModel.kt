package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.util.JvmBundle
import rx.Observable

/** A screen that shows a list, narrowed by what the user chose. */
abstract class FilterableListViewModel<T>(bundle: JvmBundle) : ViewModel(bundle) {
    /** The rows to show, again each time they change. */
    abstract val listData: Observable<List<T>>
}

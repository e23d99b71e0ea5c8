package com.elrilix.whitelabel.util

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject

/**
 * A user action that runs one at a time off the main thread. [executing] turns false first; the
 * result then reaches [elements] or [errors] on the main thread, after what watches [executing]
 * on the main thread has run.
 */
class RxCommand<I, O>(private val action: (I?) -> Observable<O>) {
    private val executingSubject = BehaviorSubject.create(false)
    private val elementsSubject = PublishSubject.create<O>()
    private val errorsSubject = PublishSubject.create<Throwable>()

    val executing: Observable<Boolean> = executingSubject.asObservable()
    val elements: Observable<O> = elementsSubject.asObservable()
    val errors: Observable<Throwable> = errorsSubject.asObservable()

    fun execute(input: I?) {
        if (executingSubject.value) return
        executingSubject.onNext(true)
        Observable.defer { action(input) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ finish { elementsSubject.onNext(it) } }, { finish { errorsSubject.onNext(it) } })
    }

    private fun finish(deliver: () -> Unit) {
        executingSubject.onNext(false)
        AndroidSchedulers.mainThread().createWorker().schedule { deliver() }
    }
}

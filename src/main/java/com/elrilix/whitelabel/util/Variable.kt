package com.elrilix.whitelabel.util

import rx.Observable
import rx.subjects.BehaviorSubject

/** A value that can be watched: its observable gives the current value, then each new one. */
class Variable<T>(initial: T) {
    private val subject = BehaviorSubject.create(initial)

    var value: T
        get() = subject.value
        set(value) = subject.onNext(value)

    fun asObservable(): Observable<T> = subject.asObservable()
}

package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.util.JvmBundle
import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription

/** The state and actions of one screen, built again from [bundle] when the screen is restored. */
open class ViewModel(val bundle: JvmBundle) {
    open var title: String = ""

    /** What the view model watches while its screen is shown. */
    protected var compositeSubscription = CompositeSubscription()

    private val destroyed = PublishSubject.create<Unit>()

    /** Emits once the screen is gone for good. */
    val instanceDestroyedSubject: Observable<Unit> = destroyed.asObservable()

    /** The screen is shown. */
    open fun onActivated() {}

    /** The screen is hidden. */
    open fun onDeactivated() {}

    /** The screen is gone for good. */
    open fun onDestroyed() {
        closeSubscriptions()
        destroyed.onNext(Unit)
    }

    fun addSubscription(subscription: Subscription) = compositeSubscription.add(subscription)

    fun closeSubscriptions() = compositeSubscription.clear()
}

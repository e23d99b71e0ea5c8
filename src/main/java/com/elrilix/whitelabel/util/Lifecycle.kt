package com.elrilix.whitelabel.util

import com.bluelinelabs.conductor.rxlifecycle.ControllerEvent
import com.trello.rxlifecycle.LifecycleProvider
import rx.Observable

/** Ends the subscription with the controller's lifecycle stage in which it was made. */
fun <T> Observable<T>.bindToLifecycle(provider: LifecycleProvider<ControllerEvent>): Observable<T> =
    compose(provider.bindToLifecycle<T>())

package com.elrilix.whitelabel.extensions

import rx.Observable

/** Runs the block when subscribed, and emits its result. */
fun <T> observableFromBlock(block: () -> T): Observable<T> = Observable.fromCallable(block)

package com.elrilix.whitelabel.extensions

import com.elrilix.whitelabel.util.Variable
import rx.Observable
import rx.Subscription

/** Writes each value into the variable. */
fun <T> Observable<out T>.bindTo(variable: Variable<T>): Subscription = subscribe { variable.value = it }

package com.elrilix.whitelabel.util

import rx.functions.Func2

/** Combines the latest values of two observables into a pair. */
class CombinePair<A, B> : Func2<A, B, Pair<A, B>> {
    override fun call(a: A, b: B): Pair<A, B> = Pair(a, b)
}

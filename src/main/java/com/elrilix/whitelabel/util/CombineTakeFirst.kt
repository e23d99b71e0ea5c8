package com.elrilix.whitelabel.util

import rx.functions.Func2

/** Combines two observables but keeps only the first one's latest value; the second only triggers. */
class CombineTakeFirst<A, B> : Func2<A, B, A> {
    override fun call(a: A, b: B): A = a
}

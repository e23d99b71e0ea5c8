package com.elrilix.whitelabel.viewmodel

internal object OpenIssuesIgnoreError3 : (Throwable) -> Unit {
    /**
     * Discards the throwable, and the failure has no visible effect.
     */
    override fun invoke(it: Throwable) { }
}

/*
 * An error handler that discards any Throwable, so a failed load has no effect here.
 */
package com.elrilix.whitelabel.viewmodel

internal object OpenIssuesIgnoreError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) { }
}

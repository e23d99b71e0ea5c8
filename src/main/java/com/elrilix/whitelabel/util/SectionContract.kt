package com.elrilix.whitelabel.util

/** A list row that belongs under a section header. */
interface SectionContract {
    fun headerId(): Long
}

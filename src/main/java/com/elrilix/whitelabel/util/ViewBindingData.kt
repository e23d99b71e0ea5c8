package com.elrilix.whitelabel.util

/** A row being bound: its holder, its data and its position. */
data class ViewBindingData<VH, T>(val viewHolder: VH, val data: T, val position: Int)

package com.elrilix.whitelabel.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import rx.subjects.PublishSubject

/** A list row whose [willRecycleSubject] emits when the row is about to show other data. */
open class RxViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val willRecycleSubject: PublishSubject<Unit> = PublishSubject.create()
}

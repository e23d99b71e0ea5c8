package com.elrilix.whitelabel.controller.form

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of the form screen, bound to the view model of its row. */
abstract class FormViewHolder<VM>(val view: View) : RecyclerView.ViewHolder(view) {
    var viewModel: VM? = null

    /** Unchecked cast: the adapter holds star-projected holders, so it cannot call the typed bind. */
    @Suppress("UNCHECKED_CAST")
    fun bindUnsafe(viewModel: Any) {
        bind(viewModel as VM)
    }

    open fun bind(viewModel: VM) {
        this.viewModel = viewModel
    }

    open fun onAttach() {}

    open fun onDetach() {}
}

/*
 * Concatenates several adapters into one list. A global position is mapped to an adapter and a
 * local position by walking the adapters' counts. Each adapter's own changes are announced again,
 * shifted by the rows of the adapters before it. Row types go through a growing table of (adapter
 * index, local type) pairs whose index is the global type, so the owning adapter creates and
 * recycles its own holders.
 */
package com.elrilix.whitelabel.util

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** One list of the rows of several adapters, each adapter's rows after the previous one's. */
class WrapperRecyclerViewAdapter(vararg val adapters: RecyclerView.Adapter<RecyclerView.ViewHolder>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The row types handed out: the adapter's index and its own row type. */
    private val types = mutableListOf<Pair<Int, Int>>()

    init {
        // One observer per adapter, which keeps its index so it can compute its offset when
        // notified.
        adapters.forEachIndexed { index, adapter -> adapter.registerAdapterDataObserver(Forward(index)) }
    }

    /**
     * Summed afresh on each call from the current counts. For example, counts 3, 5 and 4 give
     * offset(2) = 8.
     */
    private fun offset(index: Int) = adapters.take(index).sumOf { it.itemCount }

    /** The adapter's index and the row's position in it. */
    private fun locate(position: Int): Pair<Int, Int> {
        var rest = position
        adapters.forEachIndexed { index, adapter ->
            if (rest < adapter.itemCount) return index to rest
            rest -= adapter.itemCount
        }
        // Reached when the position is at or beyond the total count.
        throw IndexOutOfBoundsException("No row at $position")
    }

    override fun getItemCount() = adapters.sumOf { it.itemCount }

    override fun getItemViewType(position: Int): Int {
        val (index, local) = locate(position)
        val type = index to adapters[index].getItemViewType(local)
        // A pair gets the next free index the first time it is seen and is never removed, so a
        // global type stays valid for holders created earlier.
        return types.indexOf(type).takeIf { it >= 0 } ?: types.size.also { types += type }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val (index, type) = types[viewType]
        return adapters[index].onCreateViewHolder(parent, type)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (index, local) = locate(position)
        adapters[index].onBindViewHolder(holder, local)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // holder.itemViewType is the global type, so the table gives back the adapter that owns
        // the holder.
        adapters[types[holder.itemViewType].first].onViewRecycled(holder)
    }

    /** Passes an adapter's changes on at its rows' place in the whole list. */
    private inner class Forward(private val index: Int) : RecyclerView.AdapterDataObserver() {
        /**
         * A whole-adapter change cannot be placed, so the entire list is refreshed.
         */
        override fun onChanged() = notifyDataSetChanged()
        override fun onItemRangeChanged(start: Int, count: Int) = notifyItemRangeChanged(offset(index) + start, count)
        override fun onItemRangeChanged(start: Int, count: Int, payload: Any?) =
            notifyItemRangeChanged(offset(index) + start, count, payload)
        override fun onItemRangeInserted(start: Int, count: Int) = notifyItemRangeInserted(offset(index) + start, count)
        override fun onItemRangeRemoved(start: Int, count: Int) = notifyItemRangeRemoved(offset(index) + start, count)
        /**
         * Moves are passed on as a full refresh.
         */
        override fun onItemRangeMoved(from: Int, to: Int, count: Int) = notifyDataSetChanged()
    }
}

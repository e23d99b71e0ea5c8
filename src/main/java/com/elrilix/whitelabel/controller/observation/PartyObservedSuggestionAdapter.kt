/*
 * Shows a fixed list of suggested names, each with a checkbox that reflects a separate set of
 * checked names. A tap only reports the wanted new state to the owner; the owner decides and sends
 * the new checked names back.
 */
package com.elrilix.whitelabel.controller.observation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.controller.PartyObservedViewHolder
import com.elrilix.whitelabel.databinding.RowPartyObservedEntryBinding

/** The parties observed named before, checked when the answer names them; a tap picks or drops one. */
class PartyObservedSuggestionAdapter(private val suggestions: List<String>, private val onToggle: (String, Boolean) -> Unit) :
    RecyclerView.Adapter<PartyObservedViewHolder>() {

    /**
     * Kept as a set so a lookup per row is cheap and duplicate names collapse.
     */
    private var checked = setOf<String>()

    /**
     * Replaces the whole checked set and redraws every row, so the order of names does not matter.
     */
    fun updateCheckedSuggestionList(names: List<String>) {
        checked = names.toSet()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PartyObservedViewHolder(RowPartyObservedEntryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: PartyObservedViewHolder, position: Int) = with(holder.rowPartyObservedEntryBinding) {
        val name = suggestions[position]
        partyTv.text = name
        // The match is exact and case-sensitive: "Crew A" in the list does not check the
        // suggestion "crew a".
        selectCb.isChecked = name in checked
        // Asks for the opposite of the current state; checked itself changes only through
        // updateCheckedSuggestionList.
        rowPartyRoot.setOnClickListener { onToggle(name, name !in checked) }
    }

    override fun getItemCount() = suggestions.size
}

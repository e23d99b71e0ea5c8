// Stand-in for the kotterknife view binding delegates (copy-in source, not served by a registry):
// the RecyclerView.ViewHolder form, which is all the app calls.
package butterknife

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty

/** The view of the given id in the holder's item view, looked up on each read. */
fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
    ReadOnlyProperty { holder, property ->
        holder.itemView.findViewById<V>(id) ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
    }

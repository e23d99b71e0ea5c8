/*
 * Lists file attachments, one row per file with its name, its size, a retry mark and a remove
 * mark. setFiles stores the list and the three callbacks. allowClicks switches all taps on or off.
 * Both methods rebind every row, because the adapter reads these fields only at bind time.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.text.format.Formatter
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.model.FileAttachment

/** The files of a form row: a tap opens one; each can be removed, and one not yet uploaded retried. */
class FileAttachmentRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var files: List<FileAttachment> = listOf()
    /**
     * While this is false, taps on a name do nothing and both marks are hidden.
     */
    private var clicksAllowed = true
    private var onOpen: (FileAttachment, View) -> Unit = { _, _ -> }
    private var onRemove: (FileAttachment) -> Unit = {}
    private var onRetry: (FileAttachment) -> Unit = {}

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = FilesAdapter()
    }

    fun setFiles(files: List<FileAttachment>, open: (FileAttachment, View) -> Unit, remove: (FileAttachment) -> Unit,
                 retry: (FileAttachment) -> Unit) {
        this.files = files
        onOpen = open
        onRemove = remove
        onRetry = retry
        adapter?.notifyDataSetChanged()
    }

    fun allowClicks(allow: Boolean) {
        clicksAllowed = allow
        adapter?.notifyDataSetChanged()
    }

    private inner class FilesAdapter : Adapter<ViewHolder>() {
        override fun getItemCount() = files.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // The child order is fixed as 0 for the name, 1 for retry and 2 for remove;
            // onBindViewHolder finds the children by these indexes.
            val row = LinearLayout(parent.context).apply { setPadding(8, 8, 8, 8) }
            row.addView(TextView(parent.context), LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            row.addView(TextView(parent.context).apply { text = "\u21bb"; textSize = 18f; setPadding(16, 0, 16, 0) })
            row.addView(TextView(parent.context).apply { text = "\u00d7"; textSize = 18f; setPadding(16, 0, 16, 0) })
            return object : ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val file = files[position]
            val row = holder.itemView as ViewGroup
            (row.getChildAt(0) as TextView).text = "${file.name} (${Formatter.formatShortFileSize(context, file.size)})"
            row.getChildAt(0).setOnClickListener { if (clicksAllowed) onOpen(file, it) }
            // The retry mark shows only for a file that has no id yet, and only while clicks are
            // allowed.
            row.getChildAt(1).apply { setVisible(file.id == null && clicksAllowed); setOnClickListener { onRetry(file) } }
            // Listeners are set again on each bind, since a recycled row would otherwise keep
            // acting on the file it showed before.
            row.getChildAt(2).apply { setVisible(clicksAllowed); setOnClickListener { onRemove(file) } }
        }
    }
}

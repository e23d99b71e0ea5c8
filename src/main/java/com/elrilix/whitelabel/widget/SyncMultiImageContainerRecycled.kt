package com.elrilix.whitelabel.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.setImageWithCenterCrop
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.model.Image

/**
 * The row of pictures (photos, signatures, sketches) of a form or talk. A picture the server does
 * not have yet shows a spinner while online; with removing allowed, each has a remove button.
 */
open class SyncMultiImageContainerRecycled(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var images: List<Image> = listOf()
    private var showSynchProgress = false
    private var printedName = false
    private var companyName = false
    private var companyNameForInternalUser = true
    private var removable = true
    private var whiteBackground = false
    private var clicksAllowed = true
    private var inForm = false
    private var userId: Long? = null
    private var onRemove: (Int) -> Unit = {}
    private var onClick: (Int, View) -> Unit = { _, _ -> }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = ImagesAdapter()
    }

    /** In a form the pictures are shown a little larger. */
    fun setInForm(inForm: Boolean) {
        this.inForm = inForm
    }

    fun showPrintedName(show: Boolean): SyncMultiImageContainerRecycled = also { printedName = show }

    fun showCompanyName(show: Boolean) = also { companyName = show }

    /** Whether the company shows under the signature of someone of the user's own company. */
    fun showCompanyNameForInternalUser(show: Boolean) = also { companyNameForInternalUser = show }

    fun allowRemove(allow: Boolean) = also { removable = allow }

    fun useWhiteBackground(use: Boolean) = also { whiteBackground = use }

    fun allowClicks(allow: Boolean) {
        clicksAllowed = allow
        adapter?.notifyDataSetChanged()
    }

    /**
     * [allowRemove] gets the index of the picture to remove, [onPhotoClick] that of the tapped one;
     * [onImageAdded] runs when the list got longer.
     */
    fun setImages(showSynchProgress: Boolean, showPrintedName: Boolean, userId: Long?, images: List<Image>,
                  allowRemove: (Int) -> Unit, onPhotoClick: (Int, View) -> Unit, onImageAdded: () -> Unit = {}) {
        this.showSynchProgress = showSynchProgress
        printedName = printedName || showPrintedName
        this.userId = userId
        val added = images.size > this.images.size
        this.images = images
        onRemove = allowRemove
        onClick = onPhotoClick
        adapter?.notifyDataSetChanged()
        if (added) onImageAdded()
    }

    /** The same, with the removed or tapped picture itself given to the callbacks. */
    fun setImages(connected: Boolean, preSyncLock: Boolean, currentUserId: Long?, images: List<Image>,
                  onImageDeleted: (Image) -> Unit, onImageTapped: (Image) -> Unit, deleteInvalid: () -> Unit) =
        setImages(showSynchProgress = connected && !preSyncLock, showPrintedName = false, userId = currentUserId, images = images,
            allowRemove = { onImageDeleted(images[it]) }, onPhotoClick = { i, _ -> onImageTapped(images[i]) }, onImageAdded = deleteInvalid)

    /**
     * The same for a list the row changes itself: [onImageToggled] gets the picture to remove with
     * true; a tap on a picture the server does not have yet runs [onRetry], [onImagesChanged] when
     * pictures were added.
     */
    fun setImages(connected: Boolean, preSyncLock: Boolean, currentUserId: Long?, images: List<Image>,
                  onImagesChanged: () -> Unit, onImageToggled: (Any, Boolean) -> Unit, onRetry: () -> Unit) =
        setImages(showSynchProgress = connected && !preSyncLock, showPrintedName = false, userId = currentUserId, images = images,
            allowRemove = { onImageToggled(images[it], true) }, onPhotoClick = { i, _ -> if (images[i].id == null) onRetry() },
            onImageAdded = onImagesChanged)

    private inner class ImagesAdapter : Adapter<ViewHolder>() {
        override fun getItemCount() = images.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val size = (resources.displayMetrics.density * (if (inForm) 80 else 64)).toInt()
            val item = LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL; setPadding(4, 4, 4, 4) }
            val frame = FrameLayout(parent.context)
            frame.addView(ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }, size, size)
            frame.addView(ProgressBar(parent.context), FrameLayout.LayoutParams(size / 2, size / 2, Gravity.CENTER))
            frame.addView(TextView(parent.context).apply { text = "\u00d7"; textSize = 20f; setPadding(8, 0, 8, 0) },
                FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
            item.addView(frame)
            item.addView(TextView(parent.context).apply { maxWidth = size })
            return object : ViewHolder(item) {}
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val image = images[position]
            val frame = (holder.itemView as ViewGroup).getChildAt(0) as ViewGroup
            val picture = frame.getChildAt(0) as ImageView
            holder.itemView.setBackgroundColor(if (whiteBackground) Color.WHITE else Color.TRANSPARENT)
            picture.setImageWithCenterCrop(image, R.drawable.image_picker_placeholder)
            picture.setOnClickListener { if (clicksAllowed) onClick(holder.bindingAdapterPosition, it) }
            frame.getChildAt(1).setVisible(showSynchProgress && image.id == null)
            frame.getChildAt(2).apply {
                setVisible(removable && clicksAllowed)
                setOnClickListener { onRemove(holder.bindingAdapterPosition) }
            }
            val contact = image.externalContact
            val internal = contact?.userId != null && contact.userId == userId
            val company = contact?.companyName?.takeIf { companyName && (companyNameForInternalUser || !internal) }
            ((holder.itemView as ViewGroup).getChildAt(1) as TextView).apply {
                text = listOfNotNull(contact?.name, company).joinToString("\n")
                setVisible(printedName && contact != null)
            }
        }
    }
}

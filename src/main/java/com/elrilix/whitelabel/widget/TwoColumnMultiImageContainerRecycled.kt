/*
 * Rebuilds a two-column grid of picture tiles from a list each time setImages is called. Each tile
 * is a FrameLayout with a center-cropped ImageView and a delete ImageButton laid over it. A tap on
 * the picture passes the image and the tapped view to onClick. A tap on the button passes the
 * image to onRemove, and the grid changes only when setImages runs again.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.ImageView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.setImageWithCenterCrop
import com.elrilix.whitelabel.model.Image

/** Pictures in two columns; a tap opens one, its button removes it. */
class TwoColumnMultiImageContainerRecycled(context: Context, attrs: AttributeSet?) : GridLayout(context, attrs) {

    init {
        columnCount = 2
    }

    fun setImages(images: List<Image>, onRemove: (Image) -> Unit, onClick: (Image, View) -> Unit) {
        // Clears the earlier tiles so that a repeated call replaces the grid instead of adding to
        // it.
        removeAllViews()
        // Each tile is a square one third of the screen width, so a screen 1080 px wide gives
        // tiles of 360 by 360 px.
        val size = resources.displayMetrics.widthPixels / 3
        images.forEach { image ->
            val imageView = ImageView(context).apply {
                setImageWithCenterCrop(image, R.drawable.image_picker_placeholder)
                setOnClickListener { onClick(image, it) }
            }
            addView(FrameLayout(context).apply {
                addView(imageView, FrameLayout.LayoutParams(size, size))
                addView(ImageButton(context).apply {
                    setImageResource(android.R.drawable.ic_menu_delete)
                    contentDescription = "Remove"
                    setOnClickListener { onRemove(image) }
                })
            })
        }
    }
}

/*
 * Picasso calls transform on each loaded bitmap and caches the results under key, so one fixed key
 * marks all outputs as the same transformation.
 */
package com.elrilix.whitelabel.extensions

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

/** Crops a picture to the largest centred square. */
class CropSquareTransformation : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size = minOf(source.width, source.height)
        // Example: 400×300 gives size 300, x offset 50 and y offset 0.
        val result = Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
        // Picasso expects the source to be recycled whenever a different bitmap is returned.
        if (result != source) source.recycle()
        return result
    }

    override fun key(): String = "CropSquareTransformation()"
}

/*
 * Checks that the photo viewer loads an image that exists only as a local file into its PhotoView,
 * and paints a white background behind it when the view model is created with true. The test logs
 * in first so the router and stub server are set up. It then writes the image under the activity's
 * files directory, pushes the viewer controller, and steps the main looper's clock until a bitmap
 * appears.
 */
package com.elrilix.whitelabel

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import com.bluelinelabs.conductor.RouterTransaction
import com.elrilix.whitelabel.TestApp.waitUntil
import com.elrilix.whitelabel.controller.PhotoViewerController
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel
import com.github.chrisbanes.photoview.PhotoView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhotoViewerTest {

    @Test
    fun showsTheGivenImageOnWhiteForSignatures() {
        val activity = loggedIn()
        val file = File(activity.filesDir, "signature.png")
        // a 1x1 PNG
        file.writeBytes(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0))
        activity.router.pushController(RouterTransaction.with(PhotoViewerController(
            PhotoViewerViewModel.create(Image(_id = null, id = null, filename = file.path, url = null, ownerId = null, ownerType = null), true))))

        val photo = activity.view<PhotoView>(R.id.imageView)
        // Picasso hands results over in batches after a delay on the (paused) clock
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); photo.drawable is BitmapDrawable }
        // The background must be a ColorDrawable. Any other drawable type fails the cast before
        // the colour is compared.
        assertEquals(activity.getColor(R.color.white), (photo.background as ColorDrawable).color)
    }
}

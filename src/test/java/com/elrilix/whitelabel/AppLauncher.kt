/*
 * A single JUnit method serves as a runnable entry point. It uses TestApp's launch and waitUntil
 * helpers and the activity's view, click and top helpers. An optional login step runs first. The
 * method then walks the decor view recursively to print it, and draws that same view into a bitmap
 * that it writes to disk.
 */
package com.elrilix.whitelabel

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elrilix.whitelabel.TestApp.launch
import com.elrilix.whitelabel.TestApp.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app (not a test): the stub server, then the launcher Activity under Robolectric.
 * Prints the visible screen's view tree with its texts and saves a PNG of it to target/screen.png.
 * With -Dapp.user=NAME -Dapp.password=PASSWORD it logs in first.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun start() {
        val activity = launch()
        // Login runs only when app.user is set; if app.password is missing, an empty password is
        // typed.
        System.getProperty("app.user")?.let { user ->
            activity.view<TextView>(R.id.etUsername).text = user
            activity.view<TextView>(R.id.etPassword).text = System.getProperty("app.password", "")
            activity.click(R.id.btnLogin)
            // The wait ends on either screen that can follow a login, or on any toast. A login
            // that produces a message instead of a screen change therefore still reaches the dump.
            waitUntil { activity.top is com.elrilix.whitelabel.controller.NewsController || activity.top is com.elrilix.whitelabel.controller.MainMenuController ||
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null }
        }
        val root = activity.window.decorView
        println("Screen: ${activity.top.javaClass.simpleName}")
        print(root, "")
        // The bitmap has the decor view's laid-out size, and the native graphics mode makes draw
        // produce real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and outputStream throws if the target
        // directory does not exist.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/screen.png")
    }

    private fun print(view: View, indent: String) {
        // Invisible and gone views are skipped along with their whole subtree.
        if (view.visibility != View.VISIBLE) return
        // Views without a positive id print no #name, and runCatching turns a failed resource
        // lookup into no name.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        // A TextView adds its text in quotes and, when set, its hint, for example EditText ""
        // hint="…".
        val text = (view as? TextView)?.let { " \"${it.text}\"" + if (it.hint != null) " hint=\"${it.hint}\"" else "" } ?: ""
        println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text")
        // Each level of children is indented two more spaces than its parent.
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), "$indent  ") }
    }
}

package com.elrilix.whitelabel

import android.os.Looper
import android.view.View
import com.bluelinelabs.conductor.Controller
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.stub.StubServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the app as the launcher does, against a new stub server on this machine. */
object TestApp {
    lateinit var server: StubServer

    fun launch(): MainActivity {
        if (::server.isInitialized) server.stop()
        server = StubServer().start()
        DaggerService.appComponent.config().serverUrl = server.url
        DaggerService.appComponent.config().logUrl = server.url + "api/logs/"
        // a launch is a new app process: statics that keep an earlier launch's app start empty
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
        com.elrilix.whitelabel.util.RxDownloader::class.java.getDeclaredField("downloader").apply { isAccessible = true }.set(null, null)
        // the host creates the providers the manifest declares; Picasso's gives it the context
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Runs the main looper until the condition holds, while server calls run on their threads. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }
}

/** Launches the app and logs in as the given user; returns once the first sync has led to the news or the main menu. */
fun loggedIn(username: String = "jsmith", password: String = "hardhat1"): MainActivity {
    val activity = TestApp.launch()
    activity.view<android.widget.EditText>(R.id.etUsername).setText(username)
    activity.view<android.widget.EditText>(R.id.etPassword).setText(password)
    activity.click(R.id.btnLogin)
    TestApp.waitUntil { activity.top is com.elrilix.whitelabel.controller.NewsController || activity.top is com.elrilix.whitelabel.controller.MainMenuController }
    return activity
}

val MainActivity.top: Controller get() = router.backstack.last().controller()

fun <T : View> MainActivity.view(id: Int): T = top.view!!.findViewById(id)

fun MainActivity.click(id: Int) {
    view<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

package com.elrilix.whitelabel

import android.os.Looper
import android.view.View
import com.bluelinelabs.conductor.Controller
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.stub.StubServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the app as the launcher does, against the stub server on this machine. */
object TestApp {
    val server: StubServer by lazy { StubServer().start() }

    fun launch(): MainActivity {
        DaggerService.appComponent.config().serverUrl = server.url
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

val MainActivity.top: Controller get() = router.backstack.last().controller()

fun <T : View> MainActivity.view(id: Int): T = top.view!!.findViewById(id)

fun MainActivity.click(id: Int) {
    view<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/*
 * Builds the app-wide dependency component at process start and stores it in DaggerService for
 * every later lookup.
 */
package com.elrilix.whitelabel

import android.app.Application
import com.elrilix.whitelabel.dagger.AppComponent
import com.elrilix.whitelabel.dagger.DaggerService

class WhiteLabelApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        DaggerService.appComponent = AppComponent.create(this)
    }
}

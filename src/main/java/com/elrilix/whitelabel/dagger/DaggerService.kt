package com.elrilix.whitelabel.dagger

/** Holds the app's Dagger component; the Application sets it up. */
object DaggerService {
    lateinit var appComponent: AppComponent
}

/*
 * Lays out a toolbar above a container and gives that container to a Conductor router, which shows
 * the screens. On a fresh start the root is the login screen when the account manager has no user,
 * and the dashboard otherwise. When the activity is recreated, the router restores its own stack
 * from the saved state instead. Back presses go to the router first.
 */
package com.elrilix.whitelabel

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.elrilix.whitelabel.controller.DashboardController
import com.elrilix.whitelabel.controller.LoginController
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.viewmodel.LoginViewModel

/** The launcher: hosts the router of the app's screens below the toolbar. */
class MainActivity : AppCompatActivity() {
    lateinit var router: Router

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        router = Conductor.attachRouter(this, findViewById<ViewGroup>(R.id.controllerContainer), savedInstanceState)
        if (!router.hasRootController()) {
            // The app component is read here; the application's onCreate sets it before any
            // activity is created.
            val root = if (DaggerService.appComponent.accountManager().user == null)
                LoginController(LoginViewModel.create()) else DashboardController()
            router.setRoot(RouterTransaction.with(root))
        }
    }

    override fun onBackPressed() {
        if (!router.handleBack()) super.onBackPressed()
    }
}

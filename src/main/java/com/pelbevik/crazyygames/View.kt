/*
 * Main drawer-navigation screen built around the NavController in nav_host_fragment. onCreate
 * installs the toolbar, sets immersive full-screen flags, and wires both the action bar and the
 * NavigationView to that controller. Options-menu items navigate through the same controller,
 * after first writing true to the "key" preference and to the file-level isNext flag. Back presses
 * step through web_view history before falling back to default handling.
 */
package com.pelbevik.crazyygames

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.onNavDestinationSelected
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import androidx.preference.PreferenceManager
import com.google.android.material.navigation.NavigationView

/**
 * Kept only in process memory, so it returns to false whenever the process restarts; read through
 * isNext() and written through setNext.
 */
private var isNext = false

fun isNext() = isNext

fun setNext(value: Boolean) {
    isNext = value
}

class View : AppCompatActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        window?.navigationBarColor =
            ContextCompat.getColor(this, android.R.color.transparent)
        window!!.decorView.systemUiVisibility =
            android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    android.view.View.SYSTEM_UI_FLAG_FULLSCREEN or
                    android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        val navView: NavigationView = findViewById(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)
        // These destinations count as top level, so they show the drawer icon instead of an Up
        // arrow.
        val topLevelDestinationIds =
            setOf(R.id.nav_home, R.id.nav_flight, R.id.nav_boating)
        appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinationIds)
            .setDrawerLayout(drawerLayout)
            .setFallbackOnNavigateUpListener { false }
            .build()

        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.view, menu)
        return true
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // On a top-level destination this opens the drawer; elsewhere it pops the back stack.
        return navController.navigateUp(appBarConfiguration)
                || super.onSupportNavigateUp()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // Both flags are set before navigation, even when the item matches no destination.
        setAlreadyOpen(true)
        setNext(true)
        // onNavDestinationSelected returns true only when the item id matches a destination in the
        // graph; otherwise the superclass handles the item.
        return item!!.onNavDestinationSelected(navController)
                || super.onOptionsItemSelected(item)
    }

    fun setAlreadyOpen(value: Boolean?) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val editor = preferences.edit()
        // value!! throws if null is passed, so callers must send a real Boolean.
        editor.putBoolean("key", value!!)
        editor.apply()
    }


    override fun onBackPressed() {
        // Back first walks the WebView's own history, and only leaves the screen once that history
        // is empty.
        if (findViewById<WebView>(R.id.web_view).canGoBack()) {
            findViewById<WebView>(R.id.web_view).goBack()
        } else {
            super.onBackPressed()
        }
    }
}

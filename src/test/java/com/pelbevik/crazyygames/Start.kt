/*
 * Prints the first screen that the launcher reaches under Robolectric, and holds launcher and
 * launch, which the other tests use to start the app.
 */
package com.pelbevik.crazyygames

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.google.android.material.navigation.NavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The app's start, with Robolectric as the phone: the launcher icon is tapped and the screen it
 * reaches is printed. Not a test; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val view = launch()
        val drawer = view.findViewById<NavigationView>(R.id.nav_view).menu
        println("Screen: ${view.supportActionBar!!.title}")
        // joinToString's default separator gives a line like "Drawer: Home, Flight, Boating".
        println("Drawer: " + (0 until drawer.size()).joinToString { drawer.getItem(it).title })
        println("Page: " + shadowOf(view.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}

/** Starts the activity that the manifest names as the launcher. */
fun launcher(): Activity {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
    // single throws unless exactly one activity of this package answers the launcher intent.
    val name = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo.name
    // setup takes the activity through create, start and resume, so any delay it posts is already
    // waiting on the main looper.
    return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), intent).setup().get()
}

/** Starts the launcher, lets the splash's 3 seconds pass and opens the screen it starts. */
fun launch(): View {
    val splash = launcher()
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
    // nextStartedActivity hands over the intent that the splash started and removes it from the
    // queue, so it can be read only once.
    return Robolectric.buildActivity(View::class.java, shadowOf(splash).nextStartedActivity).setup().get()
}

/*
 * Drives the app's screens under Robolectric through the launch and launcher helpers: the splash's
 * three-second wait and its first flag, the drawer's destinations, the options menu, and back and
 * up on the View activity. The main looper is idled by hand, so delays and navigation happen only
 * when a test advances it.
 */
package com.pelbevik.crazyygames

import android.webkit.WebView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.preference.PreferenceManager
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /**
     * Finds the current WebView by id and wraps it in its shadow, which records loaded URLs and
     * history.
     */
    private fun page(view: View) = shadowOf(view.findViewById<WebView>(R.id.web_view))

    @Test
    fun splashWaitsThreeSecondsOnlyOnTheFirstStart() {
        // A splash destroyed before its delay runs out must start nothing once the time passes.
        val left = Robolectric.buildActivity(SplashActivity::class.java).setup().destroy().get()
        idleMainLooper(3000, MILLISECONDS)
        assertNull(shadowOf(left).nextStartedActivity)

        val splash = launcher()
        // At 2900 ms nothing has started and the first flag is unset; the next 100 ms complete the
        // 3000 ms wait.
        idleMainLooper(2900, MILLISECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(preferences.getBoolean("first", false))
        idleMainLooper(100, MILLISECONDS)
        assertEquals(View::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(preferences.getBoolean("first", false) && splash.isFinishing)

        // With the first flag now stored, a later start skips the wait and opens View at once.
        val again = launcher()
        assertEquals(View::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun drawerShowsEachDestinationWithTitleAndPortalPage() {
        val view = launch()
        val menu = view.findViewById<NavigationView>(R.id.nav_view).menu
        assertEquals(listOf("Home", "Flight", "Boating"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        // Home comes last, so returning to it must also reload the page.
        for (item in listOf(R.id.nav_flight, R.id.nav_boating, R.id.nav_home)) {
            menu.performIdentifierAction(item, 0)
            idleMainLooper()
            assertEquals(item, view.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
            assertEquals(menu.findItem(item).title.toString(), view.supportActionBar!!.title.toString())
            assertEquals(Apps.URLPAGE, page(view).lastLoadedUrl)
        }
    }

    @Test
    fun optionsItemStoresFlagsAndShowsItsDestination() {
        setNext(false)
        val view = launch()
        // clickMenuItem goes through the options menu rather than the drawer, and returns true
        // only if the item was handled.
        assertTrue(shadowOf(view).clickMenuItem(R.id.nav_flight))
        idleMainLooper()
        assertTrue(preferences.getBoolean("key", false) && isNext())
        assertEquals("Flight", view.supportActionBar!!.title.toString())
    }

    @Test
    fun backWalksPageHistoryBeforeLeavingAndUpOpensDrawer() {
        val view = launch()
        page(view).pushEntryToHistory(Apps.URLPAGE)
        page(view).pushEntryToHistory("${Apps.URLPAGE}/game")
        // With two history entries there is one page to go back to, so the first back steps the
        // page and the second leaves the screen.
        view.onBackPressed()
        assertEquals(1, page(view).goBackInvocations)
        assertFalse(view.isFinishing)
        view.onBackPressed()
        assertTrue(view.isFinishing)

        val other = launch()
        assertTrue(other.onSupportNavigateUp())
        val drawer = other.findViewById<DrawerLayout>(R.id.drawer_layout)
        idleMainLooper(1000, MILLISECONDS)
        drawer.computeScroll() // Robolectric does not draw, so the slide is finished by hand.
        idleMainLooper()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
    }
}

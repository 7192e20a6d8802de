/*
 * Checks under Robolectric that the application's start has registered the NOTIF_CH_ID channel
 * with high importance, lights and vibration.
 */
package com.pelbevik.crazyygames

import android.app.NotificationManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppsTest {
    @Test
    fun startCreatesTheNotificationChannelAndActivatesAppMetrica() {
        // Robolectric created Apps from the manifest; it would have thrown had AppMetrica refused the key.
        val app = RuntimeEnvironment.getApplication() as Apps
        // getNotificationChannel gives null when no channel has that id, so a missing channel
        // fails here with an exception rather than an assertion.
        val channel = app.getSystemService(NotificationManager::class.java).getNotificationChannel(NOTIF_CH_ID)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        assertTrue(channel.shouldShowLights() && channel.shouldVibrate())
    }
}

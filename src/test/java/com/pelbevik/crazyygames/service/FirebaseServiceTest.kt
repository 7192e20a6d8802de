/*
 * Drives FirebaseService directly against a local PortalServer. A message should fetch a picture
 * for the stored id and post it, a message with no server should log an error and post nothing,
 * and a new token should store the id and queue a subscribe to all. Each callback runs on a worker
 * thread through inBackground.
 */
package com.pelbevik.crazyygames.service

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import portal.PortalServer
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class FirebaseServiceTest {
    private val service = Robolectric.setupService(FirebaseService::class.java)
    private val preferences = PreferenceManager.getDefaultSharedPreferences(service)
    private val notifications = shadowOf(service.getSystemService(NotificationManager::class.java))
    private var server: PortalServer? = null

    @After
    fun stopServer() {
        // Frees port 443 for the next test; tests that start no server leave this null.
        server?.stop()
    }

    /** Runs job on another thread, as Firebase does, while the main looper delivers the callbacks. */
    private fun inBackground(until: () -> Boolean, job: () -> Unit) {
        val worker = thread { job() }
        val deadline = System.currentTimeMillis() + 30000
        // Loops until the worker has ended and the condition holds, idling the main looper so
        // callbacks posted there can run; after 30 s it stops, and the assertion below fails.
        while ((worker.isAlive || !until()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(!worker.isAlive && until())
    }

    @Test
    fun messagePostsTheServersPictureForTheStoredId() {
        server = PortalServer()
        // commit writes synchronously, so the id is in place before the worker reads it.
        preferences.edit().putString("key_id", "device-7").commit()
        inBackground({ notifications.allNotifications.isNotEmpty() }) { service.onMessageReceived(RemoteMessage(Bundle())) }
        assertEquals(listOf("device-7"), server!!.puids)
        val notification = notifications.getNotification(1)
        assertEquals("1", notification.channelId)
        val text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        val picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap::class.java)!!
        // The notification text is the picture name that the server answered, so the pixel matches
        // only if the picture was fetched for that same name.
        assertEquals(PortalServer.colour(text), picture.getPixel(1, 1))
    }

    @Test
    fun messageWithNoServerLogsTheFailureAndPostsNothing() {
        inBackground({ true }) { service.onMessageReceived(RemoteMessage(Bundle())) }
        // With a condition that is always true, the wait ends with the worker, so this extra idle
        // delivers anything it posted last.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowLog.getLogsForTag("Error").single().msg.startsWith("Notif response error"))
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun newTokenStoresTheAdvertisingIdAndSubscribesToAll() {
        FirebaseApp.initializeApp(service) // FirebaseInitProvider's part of a phone's start
        val topics = service.getSharedPreferences("com.google.android.gms.appid", 0)
        // The wait ends once Firebase's stored topic queue holds the subscribe operation for all.
        inBackground({ "S!all" in topics.getString("topic_operation_queue", "")!! }) { service.onNewToken("token") }
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(service).id, preferences.getString("key_id", null))
    }
}

/*
 * Sets up app-wide services when the process starts. onCreate first registers the notification
 * channel under NOTIF_CH_ID, which NotificationRequest later posts to. It then activates
 * YandexMetrica analytics with automatic activity tracking. The companion constants URL and
 * SENDERID are what NotificationRequest joins into its request address.
 */
package com.pelbevik.crazyygames

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.Color
import android.media.AudioAttributes
import android.os.Build
import android.provider.Settings
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

/**
 * Channel id shared by createNotificationChannel and the NotificationCompat.Builder in
 * NotificationRequest, so the two must match for notifications to land in this channel on API 26
 * and later.
 */
const val NOTIF_CH_ID = "1"

class Apps : Application() {

    override fun onCreate() {
        super.onCreate()

        createNotificationChannel(NOTIF_CH_ID)
        initYandexMetrica()

    }

    private fun initYandexMetrica() {
        val config = YandexMetricaConfig.newConfigBuilder(API_KEY).build()
        YandexMetrica.activate(applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this)
    }

    private fun createNotificationChannel(channelId: String) {
        // Channels exist only from API 26 (O), so older devices skip this block entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val attributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()

            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, "CHANNEL_DESCRIPTION", importance)
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            // Durations in milliseconds that alternate wait and vibrate: wait 1000, vibrate 1000,
            // wait 1000.
            channel.vibrationPattern = longArrayOf(1000, 1000, 1000)

            channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, attributes)

            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id already exists keeps the first sound and vibration
            // settings, so these values take effect only on first registration.
            notificationManager.createNotificationChannel(channel)
        }
    }

    companion object {
        const val URL = "https://www.sports-portal.example"
        const val SENDERID = "YOUR_SENDER_ID"
        const val URLPAGE = "https://sports-portal.example"
        private const val API_KEY = "00000000-0000-0000-0000-000000000000"
    }
}

/*
 * Answers Firebase Cloud Messaging callbacks: every incoming message starts a NotificationRequest,
 * and every new token stores the device's advertising id under key_id in the default shared
 * preferences, then subscribes the install to the all topic. set and getID share that key, so
 * getID sees an id only after onNewToken has run at least once on this install.
 */
package com.pelbevik.crazyygames.service

import android.util.Log
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FirebaseService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        Log.e("Firebase", "Recieve")
        // Every message triggers a fresh server request whatever its payload, and the payload
        // itself is not read.
        NotificationRequest(applicationContext).firstRequest()
    }

    private fun getID(): String? {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)

        // Returns an empty string until onNewToken has stored an advertising id.
        return preferences.getString("key_id", "")
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // getAdvertisingIdInfo blocks and must not run on the main thread. The messaging service
        // calls onNewToken on a background thread.
        val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
        val id: String = advertisingIdInfo.id
        set("key_id", id)
        // The "all" topic lets the server reach every install without knowing its token.
        FirebaseMessaging.getInstance().subscribeToTopic("all")
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // The outcome is only logged; nothing else here waits for or depends on it.
                    Log.e("LOG_TAG", "Firebase subscribe successful")
                } else {
                    Log.e("LOG_TAG", "Firebase subscribe failed!!!!!!")
                }
            }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after this call already sees the value.
     */
    fun set(key: String, value: String) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = preferences.edit()
        editor.putString(key, value)
        editor.apply()
    }
}

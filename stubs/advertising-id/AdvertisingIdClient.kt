// Stand-in for Google Play services' AdvertisingIdClient, an ad service of the device that can't be
// had here (the served library throws without Play services). Only what FirebaseService calls: the
// device's advertising id, a random UUID made once per process.
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

class AdvertisingIdClient {
    class Info(val id: String)

    companion object {
        private val deviceId = UUID.randomUUID().toString()

        /**
         * Unlike Play services, this never blocks and allows the main thread.
         */
        @JvmStatic
        fun getAdvertisingIdInfo(context: Context) = Info(deviceId)
    }
}

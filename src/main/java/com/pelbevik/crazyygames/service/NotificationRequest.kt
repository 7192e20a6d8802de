/*
 * Fetches notification content from the server and shows it as a notification. firstRequest sends
 * a GET whose puid is the stored key_id and treats a successful response body as an image name. It
 * builds a second URL from that name, loads the image as a bitmap with Glide, and passes it with a
 * builder on NOTIF_CH_ID to NotificationView. Request failures are only logged.
 */
package com.pelbevik.crazyygames.service

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.pelbevik.crazyygames.Apps
import com.pelbevik.crazyygames.NOTIF_CH_ID
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result

class NotificationRequest(val context: Context) {
    val requestURL = "${Apps.URL}/${Apps.SENDERID}.php?"

    private fun getID(): String? {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Returns "" when key_id is unset, which sends an empty puid value.
        return preferences.getString("key_id", "")
    }

    fun firstRequest() {

        ("${requestURL}puid=${getID()}").httpGet()
            .timeout(20000)
            .header("Content-Type", "application/json; utf-8")
            .responseString { _, _, result ->
                when (result) {
                    is Result.Failure -> {
                        val ex = result.getException()
                        println(ex)
                        Log.e("Error", "Notif response error $ex")
                    }
                    is Result.Success -> {
                        val img = result.get()
                        // For example, with key_id "abc" and body "x.png", image ends in
                        // "php?fuid=abc&img=x.png" and id is "x.png"; the body is inserted as-is.
                        val dc = DataClass("${requestURL}fuid=${getID()}&img=$img", img)
                        println(img)
                        Log.e("Error", "Notif response succes $img")
                        val builder =
                            NotificationCompat.Builder(context, NOTIF_CH_ID)
                        // The bitmap loads asynchronously, so the notification appears only when
                        // onResourceReady runs, and a failed load shows nothing.
                        Glide.with(context)
                            .asBitmap()
                            .load(dc.image)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    NotificationView(context).startNotification(
                                        dc,
                                        builder,
                                        resource,
                                        1
                                    )
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                    }
                }
            }.join()
    }

}

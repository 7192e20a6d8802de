/*
 * Posts a notification through NotificationManagerCompat, using a builder that the caller has
 * already started.
 */
package com.pelbevik.crazyygames.service

import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

class NotificationView(val context: Context) {

    /**
     * Finishes the builder (already on NOTIF_CH_ID) with the server's picture and response text,
     * and posts it under id.
     */
    fun startNotification(dc: DataClass, builder: NotificationCompat.Builder, bitmap: Bitmap, id: Int) {
        // The same bitmap fills both the large icon and the expanded picture.
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentText(dc.id)
            .setLargeIcon(bitmap)
            .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
        // Posting again with the same id replaces the shown notification instead of adding a
        // second one.
        NotificationManagerCompat.from(context).notify(id, builder.build())
    }
}

@file:JvmName("AppsKt")

package com.pelbevik.crazyygames

/**
 * Shared by the channel created in Apps and every NotificationCompat.Builder, so both sides must
 * use this same id.
 */
const val NOTIF_CH_ID = "1"

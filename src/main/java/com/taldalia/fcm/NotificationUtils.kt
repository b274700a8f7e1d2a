/*
 * Builds and posts app notifications from a title, message, timestamp and target intent, and adds
 * a downloaded picture when one can be fetched. showNotificationMessage makes sure the channel
 * exists, wraps the intent in a PendingIntent, and then chooses the big-picture or big-text style
 * depending on whether getBitmapFromURL returned a bitmap. The download runs on the calling
 * thread, and Android rejects network work on the main thread. The companion clears all posted
 * notifications and checks whether the app's process is in the foreground.
 */
package com.taldalia.fcm

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import com.taldalia.Utility.AppConstants
import java.net.HttpURLConnection
import java.net.URL

/**
 * Posts push notifications on the app's channel. Every notification uses the same id, so a new
 * one replaces the previous one.
 */
class NotificationUtils(private val mContext: Context) {

    /** Shows a text notification. Does nothing when the message is empty. */
    fun showNotificationMessage(title: String, message: String, timeStamp: String, intent: Intent) {
        // Passes a null image URL, so the notification always gets the big-text style.
        showNotificationMessage(title, message, timeStamp, intent, null)
    }

    /**
     * Shows a big-picture notification when the image at imageUrl can be fetched, and a text
     * notification otherwise. Does nothing when the message is empty.
     */
    fun showNotificationMessage(
            title: String,
            message: String,
            timeStamp: String,
            intent: Intent,
            imageUrl: String?
    ) {
        if (TextUtils.isEmpty(message)) return

        val manager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating a channel that already exists is harmless, so this runs on every call.
            manager.createNotificationChannel(NotificationChannel(
                    AppConstants.NOTIFICATION_CHANNEL_ID,
                    AppConstants.NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
            ))
        }

        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        // FLAG_IMMUTABLE exists only from API 23, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or PendingIntent.FLAG_IMMUTABLE
        // Request code 0 with FLAG_UPDATE_CURRENT means a later matching intent overwrites the
        // extras of the earlier pending one.
        val pendingIntent = PendingIntent.getActivity(mContext, 0, intent, flags)

        val builder = NotificationCompat.Builder(mContext, AppConstants.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(timeStamp.toLongOrNull() ?: System.currentTimeMillis())
                .setShowWhen(true)

        // The !! cannot fail, because isEmpty returned false only for a non-null URL.
        val bitmap = if (TextUtils.isEmpty(imageUrl)) null else getBitmapFromURL(imageUrl!!)
        if (bitmap != null) {
            builder.setStyle(NotificationCompat.BigPictureStyle()
                    .setBigContentTitle(title)
                    .setSummaryText(message)
                    .bigPicture(bitmap))
        } else {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
        }
        manager.notify(NOTIFICATION_ID, builder.build())
    }

    /** Downloads and decodes the image, or returns null on any failure. */
    private fun getBitmapFromURL(strURL: String): Bitmap? {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(strURL).openConnection() as HttpURLConnection
            connection.doInput = true
            // Allows up to 15 s to connect plus 15 s between reads.
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            connection.connect()
            // decodeStream returns null for data that is not an image, and that falls back to the
            // text style.
            connection.inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            Log.e(TAG, "Image download failed: " + e.message)
            null
        } finally {
            // Runs on both the success path and the failure path.
            connection?.disconnect()
        }
    }

    companion object {
        private val TAG = NotificationUtils::class.java.simpleName
        const val NOTIFICATION_ID = 100

        /** Removes every notification this app has posted. */
        fun clearNotifications(context: Context) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancelAll()
        }

        /** Returns false only when a foreground process lists this app's package. */
        fun isAppIsInBackground(context: Context): Boolean {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // A null process list is treated as background.
            val processes = am.runningAppProcesses ?: return true
            for (process in processes) {
                // Needs both foreground importance and this package in the process's package list.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        process.pkgList?.contains(context.packageName) == true) {
                    return false
                }
            }
            return true
        }
    }
}

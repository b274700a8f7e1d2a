/*
 * Handles Firebase Cloud Messaging callbacks: a refreshed token is saved through PreferenceHelper,
 * and data messages become system notifications. onMessageReceived turns the data map into a
 * JSONObject and passes it to handleDataMessageWithData. That method reads the title, message,
 * image, type and id, and opens HomeActivity if the app is in the foreground or SplashActivity if
 * it is in the background. It shows the notification through NotificationUtils, with a large image
 * when one is given, and then sends an ACTION_READ_NOTIFICATION broadcast. handleDataMessage does
 * the same for a plain or JSON string, and always targets SplashActivity.
 */
package com.taldalia.fcm

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.taldalia.R
import com.taldalia.Utility.AppConstants
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.activities.HomeActivity
import com.taldalia.activities.SplashActivity
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Replaced by a new NotificationUtils on every show call.
     */
    private var notificationUtils: NotificationUtils? = null
    lateinit var pHelper: PreferenceHelper

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val mFirebaseInstanceId = FirebaseInstanceId.getInstance()
        val tokenDevice = mFirebaseInstanceId.token

        // A new helper is made on each token refresh, and the token passed in as the argument is
        // the one stored.
        pHelper = PreferenceHelper(this)
        Log.d(TAG, "Refreshed token: $token")

        pHelper.setDeviceToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.e(TAG, "json From: " + remoteMessage.from)

        // Check if message contains a data payload.
        if (!remoteMessage.data.isEmpty()) {
            Log.e(TAG, "json Data Payload: " + remoteMessage.data.toString())
            try {
                // The string form of the payload map is parsed as a JSON object. Any failure here
                // or during handling is logged, and the message is dropped.
                val json = JSONObject(remoteMessage.data.toString())
                handleDataMessageWithData(json)
            } catch (e: Exception) {
                Log.e(TAG, "json Exception: " + e.message)
            }
        }
    }

    /**
     * Builds and shows a notification from the "data" object of the payload.
     *
     * @param data the received payload
     */
    private fun handleDataMessageWithData(data: JSONObject) {
        Log.e(TAG, "push json: $data")
        try {
            // Every field, including image, is read with getString. A missing key throws a
            // JSONException, which is caught below, and then neither a notification nor the
            // broadcast happens.
            val obj = data.getJSONObject("data")
            val title = obj.getString("title")
            val message = obj.getString("message")
            val imageUrl = obj.getString("image")
            val notificationType = obj.getString("notificationtype")

            val notificationId = obj.getString("notificationid")
            // The timestamp is the receive time in milliseconds as a string, not a value taken
            // from the payload.
            val timeStamp = System.currentTimeMillis().toString()
            Log.e(TAG, "title: $title")
            Log.e(TAG, "message: $message")
            Log.e(TAG, "imageUrl: $imageUrl")
            Log.e(TAG, "notificationid: $notificationId")
            Log.e(TAG, "notificationType: $notificationType")
            val resultIntent: Intent
            if (!NotificationUtils.isAppIsInBackground(this)) {
                // app is in foreground
                resultIntent = Intent(applicationContext, HomeActivity::class.java)
                Log.e("TAG", "Is app in foreground")
            } else {
                // app is in background
                resultIntent = Intent(applicationContext, SplashActivity::class.java)
                Log.e("TAG", "Is app in background")
            }
            resultIntent.putExtra(AppConstants.ISFROM, AppConstants.NOTIFICATION)
            resultIntent.putExtra(AppConstants.CURRENT_PUSH_NOTIFICATION, notificationId)
            resultIntent.putExtra("message", message)
            // An empty image string selects the text-only notification. Any other value is handed
            // on as the image URL.
            if (TextUtils.isEmpty(imageUrl)) {
                showNotificationMessage(applicationContext, title, message, timeStamp, resultIntent)
            } else {
                // image is present, show notification with image
                showNotificationMessageWithBigImage(
                        applicationContext,
                        title,
                        message,
                        timeStamp,
                        resultIntent,
                        imageUrl
                )
            }
            // Sent only after the notification call returns without throwing.
            applicationContext.sendBroadcast(Intent(AppConstants.ACTION_READ_NOTIFICATION))
        } catch (e: JSONException) {
            Log.e(TAG, "Json Exception: " + e.message)
        } catch (e: Exception) {
            Log.e(TAG, "Exception: " + e.message)
        }
    }

    /**
     * Shows a notification for a message given either as JSON or as plain text.
     *
     * @param json the message text
     */
    private fun handleDataMessage(json: String) {
        Log.e(TAG, "json push json: $json")
        try {
            var title = resources.getString(R.string.app_name)
            var message = ""
            var resultIntent: Intent? = null
            val timeStamp = System.currentTimeMillis().toString()
            // For JSON input, title, message and type come from the object and replace the
            // app-name default. For any other text, the whole string becomes the message and the
            // title stays the app name. For example, "hello" is not JSON, so the title is the app
            // name and the message is "hello".
            if (isJSONValid(json)) {
                // A JSON array passes isJSONValid but fails here. The outer catch then logs it,
                // and nothing is shown.
                val obj = JSONObject(json)
                title = obj.getString("title")
                message = obj.getString("message")
                val type = obj.getString("type")

                // Both branches here, and both in the plain-text path, build the same
                // SplashActivity intent.
                if (!NotificationUtils.isAppIsInBackground(this)) {
                    // app is in foreground
                    resultIntent = Intent(applicationContext, SplashActivity::class.java)
                    Log.e("TAG", "Is app in foreground")
                } else {
                    // app is in background
                    resultIntent = Intent(applicationContext, SplashActivity::class.java)
                    Log.e("TAG", "Is app in background")
                }
                try {
                    resultIntent.putExtra("message", message)
                    resultIntent.putExtra("type", type)
                    resultIntent.putExtra(AppConstants.ISFROM, AppConstants.NOTIFICATION)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                if (!NotificationUtils.isAppIsInBackground(this)) {
                    // app is in foreground
                    resultIntent = Intent(applicationContext, SplashActivity::class.java)
                    Log.e("TAG", "Is app in foreground")
                } else {
                    // app is in background
                    resultIntent = Intent(applicationContext, SplashActivity::class.java)
                }
                message = json
                resultIntent.putExtra("message", message)
                resultIntent.putExtra(AppConstants.ISFROM, AppConstants.NOTIFICATION)
            }

            showNotificationMessage(applicationContext, title, message, timeStamp, resultIntent)
            applicationContext.sendBroadcast(Intent(AppConstants.ACTION_READ_NOTIFICATION))
        } catch (e: Exception) {
            Log.e(TAG, "json Json Exception: " + e.message)
        }
    }

    /**
     * Returns true if the text parses as a JSON object or a JSON array.
     */
    private fun isJSONValid(test: String): Boolean {
        // Example: "[1,2]" fails as an object, then parses as an array, so the method returns
        // true. "hello" fails both and returns false.
        try {
            JSONObject(test)
        } catch (ex: JSONException) {
            try {
                JSONArray(test)
            } catch (ex1: JSONException) {
                return false
            }
        }
        return true
    }

    // Showing notification with text only
    private fun showNotificationMessage(
            context: Context,
            title: String,
            message: String,
            timeStamp: String,
            intent: Intent
    ) {
        notificationUtils = NotificationUtils(context)
        // Assigning flags replaces any flags already on the intent. NEW_TASK together with
        // CLEAR_TASK starts the opened activity in a fresh task, clearing any task it already had.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        notificationUtils!!.showNotificationMessage(title, message, timeStamp, intent)
    }

    // Showing notification with text and image
    private fun showNotificationMessageWithBigImage(
            context: Context,
            title: String,
            message: String,
            timeStamp: String,
            intent: Intent,
            imageUrl: String
    ) {
        notificationUtils = NotificationUtils(context)
        // Uses the same flags as the text-only path. The image URL goes unchanged to the
        // NotificationUtils overload that takes it.
        intent.flags =  Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        notificationUtils!!.showNotificationMessage(title, message, timeStamp, intent, imageUrl)
    }

    companion object {
        /**
         * The simple class name is the log tag for most messages here. The foreground and
         * background logs use the literal "TAG" instead.
         */
        private val TAG = MyFirebaseMessagingService::class.java.simpleName
    }
}

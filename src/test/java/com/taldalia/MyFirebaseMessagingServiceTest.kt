/*
 * Feeds RemoteMessage objects to MyFirebaseMessagingService and inspects the notifications held by
 * the shadow NotificationManager. The payload is a JSON object turned into a string under the
 * "data" key of the message bundle; receive builds it from pairs, and fields gives a full set in
 * which only the image varies. In the foreground with an image on the stub server, the
 * notification uses BigPictureStyle and opens HomeActivity. With the process marked cached and no
 * image, it uses BigTextStyle and opens SplashActivity. A payload missing notificationid posts
 * nothing.
 */
package com.taldalia

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.taldalia.Utility.AppConstants
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.activities.HomeActivity
import com.taldalia.activities.SplashActivity
import com.taldalia.fcm.MyFirebaseMessagingService
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Built lazily on first use, which falls after setUp has started the server. JUnit makes a new
     * test instance per test, so each test gets its own service.
     */
    private val service by lazy { Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get() }

    @Before fun setUp() { server = TestSupport.startApp() }
    @After fun tearDown() = server.stop()

    private fun receive(vararg fields: Pair<String, String>) {
        // Every value goes in as a string, notificationtype and notificationid included. A
        // repeated key would keep its last value.
        val payload = JSONObject().apply { fields.forEach { (k, v) -> put(k, v) } }
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("data", payload.toString()) }))
    }

    /**
     * The notification id "42" is what both opening intents are expected to carry under
     * CURRENT_PUSH_NOTIFICATION.
     */
    private fun fields(image: String) = arrayOf("title" to "Kite Festival", "message" to "Starts at 9 am, bring your kites",
        "image" to image, "notificationtype" to "1", "notificationid" to "42")

    private fun posted(): List<Notification> =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /**
     * contentIntent is a PendingIntent; its shadow's savedIntent is the Intent it wraps, so
     * opens() reports the activity and extras that a tap would deliver.
     */
    private fun Notification.opens(): android.content.Intent = shadowOf(contentIntent).savedIntent

    @Test fun foregroundImageMessagePostsPictureOpeningHome() {
        // The image URL points at the stub server's port, so the picture is fetched from it.
        receive(*fields("http://127.0.0.1:${server.port}/uploads/event1.jpg"))
        val n = posted().single()
        assertEquals("Kite Festival", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Starts at 9 am, bring your kites", n.extras.getString(Notification.EXTRA_TEXT))
        // The template extra holds the style's class name, so its suffix is enough to tell
        // BigPictureStyle from BigTextStyle.
        assertTrue(n.extras.getString(Notification.EXTRA_TEMPLATE)!!.endsWith("BigPictureStyle"))
        assertEquals(HomeActivity::class.java.name, n.opens().component!!.className)
        assertEquals("42", n.opens().getStringExtra(AppConstants.CURRENT_PUSH_NOTIFICATION))
    }

    @Test fun backgroundTextMessageOpensSplash() {
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The shadow ActivityManager now lists this package's process at IMPORTANCE_CACHED, the
        // state this test uses to put the app in the background.
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName; pkgList = arrayOf(app.packageName)
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }))
        // An empty image string leads to the text-only style.
        receive(*fields(""))
        val n = posted().single()
        assertTrue(n.extras.getString(Notification.EXTRA_TEMPLATE)!!.endsWith("BigTextStyle"))
        assertEquals(SplashActivity::class.java.name, n.opens().component!!.className)
        assertEquals("42", n.opens().getStringExtra(AppConstants.CURRENT_PUSH_NOTIFICATION))
    }

    @Test fun payloadMissingAFieldPostsNothing() {
        // Drops only notificationid and keeps the other four fields, so that one field alone
        // blocks posting.
        receive(*fields("").filter { it.first != "notificationid" }.toTypedArray())
        assertTrue(posted().isEmpty())
    }

    @Test fun newTokenIsStored() {
        // The token is expected to be stored unchanged as the device token.
        service.onNewToken("fcm-token-123")
        assertEquals("fcm-token-123", PreferenceHelper(app).deviceToken)
    }
}

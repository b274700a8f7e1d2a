/*
 * Opens NotificationDetailActivity and checks what it shows, in two ways: through the intent that
 * a tapped row of the notifications list starts, and through an intent that carries
 * NOTIFICATION_ID directly. The first test links three places. The home badge reads 5, opening the
 * row at position 5 lowers it to 4, and that row is repainted white, so marking the item read
 * reaches both the server and the list. The second test covers a notification without an image and
 * an id the server doesn't know.
 */
package com.taldalia

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.taldalia.HomeScreens.background
import com.taldalia.HomeScreens.count
import com.taldalia.HomeScreens.home
import com.taldalia.HomeScreens.loginSeedUser
import com.taldalia.HomeScreens.row
import com.taldalia.HomeScreens.shown
import com.taldalia.HomeScreens.tab
import com.taldalia.Utility.AppConstants
import com.taldalia.activities.NotificationDetailActivity
import com.taldalia.fragments.NotificationFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class NotificationDetailActivityTest {
    lateinit var server: StubServer

    @Before fun setUp() { server = TestSupport.startApp() }
    @After fun tearDown() = server.stop()

    /**
     * Builds the activity with the given intent and runs it through resume, which is what sends
     * its request.
     */
    private fun detail(intent: Intent) = Robolectric.buildActivity(NotificationDetailActivity::class.java, intent).setup().get()

    @Test fun openedNotificationIsShownAndMarkedReadOnServerAndInTheList() {
        val home = home().get()
        val badge = home.findViewById<TextView>(R.id.tvCartBadge)
        // The badge sits on HomeActivity and fills in from the server, so its first value is
        // waited for.
        TestSupport.waitFor("badge 5") { badge.text.toString() == "5" }
        tab(home, R.id.item_notifcations)
        val f = shown<NotificationFragment>(home)
        TestSupport.waitFor("list") { count(f.rvNotificationList) == 10 }
        // As NotificationFragmentTest checks, position 5 holds notification 7, one of the unread
        // ones, so opening it can lower the count.
        row(f.rvNotificationList, 5).findViewById<View>(R.id.llProduct).performClick()

        // nextStartedActivity takes the intent the row started, and the detail screen is built
        // from exactly that intent.
        val d = detail(shadowOf(home).nextStartedActivity)
        TestSupport.waitFor("detail") { d.tvNotificationTitle.text.isNotEmpty() }
        assertEquals("Community Run registrations open", d.tvNotificationTitle.text.toString())
        assertEquals("03 Dec 2026 08:00 AM", d.tvDateTime.text.toString())
        assertEquals(View.VISIBLE, d.ivNotification.visibility)
        // Five unread minus the one just opened gives 4.
        TestSupport.waitFor("badge 4") { badge.text.toString() == "4" }
        val white = ContextCompat.getColor(home, R.color.white)
        // The same row was painted in the unread colour before; white now shows the list caught up
        // without a reload.
        assertEquals(white, background(row(f.rvNotificationList, 5)))
    }

    @Test fun notificationWithoutImageHidesItAndUnknownOneShowsTheServerMessage() {
        // This test builds the screen straight from an intent, without home(), and calls
        // loginSeedUser first.
        loginSeedUser()
        val app = RuntimeEnvironment.getApplication()
        val plain = detail(Intent(app, NotificationDetailActivity::class.java).putExtra(AppConstants.NOTIFICATION_ID, "12"))
        TestSupport.waitFor("detail") { plain.tvNotificationTitle.text.isNotEmpty() }
        // GONE rather than INVISIBLE, so the missing image takes no space.
        assertEquals(View.GONE, plain.ivNotification.visibility)

        detail(Intent(app, NotificationDetailActivity::class.java).putExtra(AppConstants.NOTIFICATION_ID, "99"))
        // Id 99 is unknown to the server, and the toast shows the message the server returns.
        TestSupport.waitFor("toast") { ShadowToast.getTextOfLatestToast() == "Notification not found." }
    }
}

/*
 * Checks the notifications tab of HomeActivity against the stub server's twelve notifications.
 * They are listed newest first, so position p holds id 12 - p. The first page has ten rows. Asking
 * for row 9 through row() brings in a second page of two, and no further page is requested after
 * that page came back short. Also covered: unread colours, opening a row's detail, reloading from
 * page one after the view is rebuilt, a failure toast, and a pushed id that opens its detail once
 * its row is loaded, whether it comes in the starting intent or in a later one.
 */
package com.taldalia

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.taldalia.HomeScreens.background
import com.taldalia.HomeScreens.count
import com.taldalia.HomeScreens.home
import com.taldalia.HomeScreens.loaders
import com.taldalia.HomeScreens.rebuildView
import com.taldalia.HomeScreens.row
import com.taldalia.HomeScreens.shown
import com.taldalia.HomeScreens.tab
import com.taldalia.Utility.AppConstants
import com.taldalia.activities.HomeActivity
import com.taldalia.activities.NotificationDetailActivity
import com.taldalia.fragments.NotificationFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class NotificationFragmentTest {
    lateinit var server: StubServer

    @Before fun setUp() { server = TestSupport.startApp() }
    @After fun tearDown() = server.stop()

    /**
     * The default argument builds a fresh home for each call. The method returns only after the
     * first ten rows are in the list.
     */
    private fun notifications(home: HomeActivity = home().get()): NotificationFragment {
        tab(home, R.id.item_notifcations)
        val f = shown<NotificationFragment>(home)
        TestSupport.waitFor("first page") { count(f.rvNotificationList) == 10 }
        return f
    }

    private fun color(id: Int) = ContextCompat.getColor(RuntimeEnvironment.getApplication(), id)

    @Test fun listColoursUnreadRowsAndARowOpensItsDetail() {
        val f = notifications()
        assertEquals("Feedback wanted", row(f.rvNotificationList, 0).findViewById<TextView>(R.id.tvTitle).text.toString())
        row(f.rvNotificationList, 9)
        TestSupport.waitFor("second page") { count(f.rvNotificationList) == 12 }
        // Ids the stub server holds as unread; every other row must be white.
        val unread = setOf(7, 9, 10, 11, 12)
        for (pos in 0 until 12) {
            // Position to id, for example position 0 is id 12, position 5 is id 7 and position 11
            // is id 1.
            val id = 12 - pos
            val expected = color(if (id in unread) R.color.notification_unread else R.color.white)
            assertEquals("row of notification $id", expected, background(row(f.rvNotificationList, pos)))
        }
        row(f.rvNotificationList, 5).findViewById<View>(R.id.llProduct).performClick()
        val started = shadowOf(f.requireActivity()).nextStartedActivity
        assertEquals(NotificationDetailActivity::class.java.name, started.component!!.className)
        // Position 5 is id 7 by the 12 - p rule, and the detail intent carries that id as a
        // string.
        assertEquals("7", started.getStringExtra(AppConstants.NOTIFICATION_ID))
    }

    @Test fun scrollingLoadsTheNextPageThenStops() {
        val f = notifications()
        // loaders() is read before and after. A difference of exactly one means only page 2 was
        // fetched.
        val before = loaders()
        row(f.rvNotificationList, 9)
        TestSupport.waitFor("second page") { count(f.rvNotificationList) == 12 }
        assertEquals("Welcome to EventHub", row(f.rvNotificationList, 11).findViewById<TextView>(R.id.tvTitle).text.toString())
        // Going back to the top and down to the last row again must not fetch more, because page 2
        // held 2 rows, fewer than a full page of 10.
        row(f.rvNotificationList, 0); row(f.rvNotificationList, 11)
        assertEquals("one request for page 2, none after the short page", before + 1, loaders())
    }

    @Test fun aRebuiltViewStartsAgainFromTheFirstPage() {
        val f = notifications()
        row(f.rvNotificationList, 9)
        TestSupport.waitFor("second page") { count(f.rvNotificationList) == 12 }
        rebuildView(f)
        // After the rebuild, the list holding at least ten rows with the newest notification first
        // shows that loading started again from page one.
        TestSupport.waitFor("first page again") { count(f.rvNotificationList) >= 10 }
        assertEquals("Feedback wanted", row(f.rvNotificationList, 0).findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test fun failureWithoutMessageShowsAToast() {
        // The callback gets a failure with no message, and the toast text is the exception's class
        // name instead.
        assertEquals("java.io.IOException", TestSupport.failWithoutMessage(notifications().notificationListApiCallback))
    }

    @Test fun pendingPushIdOpensItsDetailOnceItsRowIsLoaded() {
        // The push id comes in the starting intent. The activity shows NotificationFragment
        // without any tab() call.
        val controller = home(Intent().putExtra(AppConstants.CURRENT_PUSH_NOTIFICATION, "1"))
        val home = controller.get()
        val f = shown<NotificationFragment>(home)
        TestSupport.waitFor("first page") { count(f.rvNotificationList) == 10 }
        // Id 1 sits at position 11, on page 2, so nothing opens while only the first page is
        // loaded.
        assertNull(shadowOf(home).nextStartedActivity)
        // Reaching row 9 brings in page 2. The detail for id 1 starts once its row is present.
        row(f.rvNotificationList, 9)
        TestSupport.waitFor("detail of 1") { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals("1", shadowOf(home).nextStartedActivity.getStringExtra(AppConstants.NOTIFICATION_ID))

        // A second push arrives through the same controller's newIntent. Id 9 is at position 3,
        // already loaded, so its detail starts without scrolling.
        controller.newIntent(Intent().putExtra(AppConstants.CURRENT_PUSH_NOTIFICATION, "9"))
        TestSupport.waitFor("detail of 9") { shadowOf(home).peekNextStartedActivity() != null }
        val started = shadowOf(home).nextStartedActivity
        assertEquals(NotificationDetailActivity::class.java.name, started.component!!.className)
        assertEquals("9", started.getStringExtra(AppConstants.NOTIFICATION_ID))
    }
}

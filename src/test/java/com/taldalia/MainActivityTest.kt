/*
 * Drives MainActivity for a user whose id is taken from the stub server's record for 9876543210.
 * It checks three things: the about page loaded on start, drawer rows that swap the fragment in
 * fragment_container and retitle the toolbar, and the logout confirmation. Every drawer choice
 * goes through drawerItem. It opens the drawer, clicks the row whose visible title matches, and
 * waits through settle until the drawer is shut again, because nothing animates the slide by
 * itself under Robolectric.
 */
package com.taldalia

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.activities.MainActivity
import com.taldalia.fragments.AboutUsFragment
import com.taldalia.fragments.NotificationFragment
import com.taldalia.fragments.ProfileFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    lateinit var server: StubServer
    lateinit var main: MainActivity

    @Before fun setUp() {
        server = TestSupport.startApp()
        // The id must be stored before the activity is built, because setup() runs create through
        // resume at once. The !! fails the test early if the stub has no user for that number.
        PreferenceHelper(RuntimeEnvironment.getApplication()).setUserId(server.userIdOf("9876543210")!!)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }
    @After fun tearDown() = server.stop()

    /**
     * Gives the fragment currently in fragment_container, or null when none has been added.
     */
    private fun shown() = main.supportFragmentManager.findFragmentById(R.id.fragment_container)
    private fun title() = main.findViewById<TextView>(R.id.txt_name_toolbar).text.toString()
    private val drawer get() = main.findViewById<DrawerLayout>(R.id.drawer_layout)

    /**
     * Only rows that the RecyclerView has laid out as children are searched. first() throws
     * NoSuchElementException when no visible row has that title.
     */
    private fun drawerItem(title: String) {
        main.findViewById<View>(R.id.img_dawer_click).performClick()
        // The drawer must be fully open before its rows are looked up; settle fails the test if it
        // is not open after the wait.
        settle(true)
        val rows = main.findViewById<RecyclerView>(R.id.rvDrawer)
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvDrawerTitle).text.toString() == title }
        row.findViewById<View>(R.id.linearDrawer).performClick()
        settle(false)
    }

    /** Runs the drawer's slide as frames would (Robolectric doesn't draw), then checks where it ended. */
    private fun settle(open: Boolean) {
        // At most 100 steps of 20 ms, about two simulated seconds. Once the drawer reaches the
        // wanted state, the remaining iterations skip both calls.
        repeat(100) {
            if (drawer.isDrawerOpen(GravityCompat.START) != open) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                // DrawerLayout continues its settle in computeScroll, which normally runs during
                // drawing, so it is called by hand after each slice of looper time.
                drawer.computeScroll()
            }
        }
        assertEquals(open, drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test fun opensWithAboutPageFromServer() {
        assertTrue(shown() is AboutUsFragment)
        assertEquals(main.getString(R.string.about_title), title())
        val content = main.findViewById<TextView>(R.id.tvAboutContent)
        // The about text arrives from the server, so its appearance is polled rather than checked
        // right after setup.
        TestSupport.waitFor("about page") { content.text.contains("EventHub brings the events of your city") }
        assertEquals("About Us", main.findViewById<TextView>(R.id.tvAboutTitle).text.toString())
    }

    @Test fun drawerItemsSwitchFragments() {
        drawerItem(main.getString(R.string.drawer_profile))
        assertTrue(shown() is ProfileFragment)
        assertEquals(main.getString(R.string.profile), title())
        drawerItem(main.getString(R.string.drawer_notification))
        assertTrue(shown() is NotificationFragment)
        assertEquals(main.getString(R.string.notifications), title())
        // The fragment instance is kept so identity can be compared after the events item is
        // chosen.
        val notifications = shown()
        drawerItem(main.getString(R.string.drawer_event))
        // Choosing the events item must leave the very same notifications fragment in place, not a
        // new one of the same type.
        assertTrue(shown() === notifications)
        drawerItem(main.getString(R.string.drawer_about_us))
        assertTrue(shown() is AboutUsFragment)
        assertEquals(main.getString(R.string.about_title), title())
    }

    @Test fun logoutAsksBeforeLoggingOut() {
        drawerItem(main.getString(R.string.drawer_logout))
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(main.getString(R.string.logout_message), shadowOf(ask).message.toString())
        // The negative button only dismisses. Idling the main looper lets the dismissal finish
        // before isShowing is checked.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ask.isShowing)
        // A null latest-toast text means no toast at all has appeared in this test, so cancelling
        // did not log out.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        drawerItem(main.getString(R.string.drawer_logout))
        // The drawer is used again because the first dialog is gone. This time the positive button
        // confirms, and the toast follows once the looper idles.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Logout Successfully", ShadowToast.getTextOfLatestToast())
    }
}

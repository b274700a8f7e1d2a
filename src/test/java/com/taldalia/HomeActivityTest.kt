/*
 * Tests the home screen after login against the stub server: which tab it opens on, device
 * registration, the unread badge, the share menu, logout, and a deactivated account. loggedIn
 * stores the preferences that OTP verification would leave, along with the device id and model
 * used for registration. home() builds HomeActivity from a given intent, and menu() opens the
 * toolbar popup and fires one of its items. server.devicesOf lists the device ids registered for a
 * phone, which the tests check after registering, unlinking or being refused.
 */
package com.taldalia

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.taldalia.Utility.AppConstants
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.activities.HomeActivity
import com.taldalia.activities.LoginActivity
import com.taldalia.activities.NotificationDetailActivity
import com.taldalia.fragments.AboutUsFragment
import com.taldalia.fragments.EventsFragment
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
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    lateinit var server: StubServer
    /**
     * This id is the one the tests look for in server.devicesOf after registration and logout.
     */
    private val device = "test0device0id"

    @Before fun setUp() { server = TestSupport.startApp() }
    @After fun tearDown() = server.stop()

    /** The preferences OTP verification and the login screen leave behind. */
    private fun loggedIn(phone: String, filledProfile: String) = TestSupport.loggedIn(server, phone, filledProfile).apply {
        // apply returns the PreferenceHelper, so the logout test can read userId afterwards.
        setDeviceID(device); setDeviceModel("robolectric")
    }

    private fun home(intent: Intent = Intent()): HomeActivity =
        Robolectric.buildActivity(HomeActivity::class.java, intent.setClass(RuntimeEnvironment.getApplication(), HomeActivity::class.java)).setup().get()

    private fun tab(home: HomeActivity) = home.supportFragmentManager.findFragmentById(R.id.frame_layout)

    private fun menu(home: HomeActivity, item: Int) {
        home.findViewById<View>(R.id.img_right).performClick()
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's click listener with the item found in its menu, as a tap on that item
        // would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
    }

    private fun waitForLogin(home: HomeActivity) = TestSupport.waitFor("login screen") {
        // Each poll takes one recorded start, and the wait ends once the started activity is
        // LoginActivity.
        shadowOf(home).nextStartedActivity?.component?.className == LoginActivity::class.java.name
    }

    @Test fun filledProfileOpensEventsRegistersDeviceAndShowsUnreadBadge() {
        loggedIn("9876543210", "1")
        val home = home()
        assertTrue(tab(home) is EventsFragment)
        assertEquals(home.getString(R.string.tab_events), home.findViewById<TextView>(R.id.txt_name_toolbar).text.toString())
        val badge = home.findViewById<TextView>(R.id.tvCartBadge)
        // The badge and the registration both arrive asynchronously, so a single wait covers both
        // before the count is read.
        TestSupport.waitFor("badge and registration") { badge.visibility == View.VISIBLE && device in server.devicesOf("9876543210") }
        assertEquals("5", badge.text.toString())
    }

    @Test fun startTabFollowsPushThenFirstTimeThenProfileFlag() {
        loggedIn("9876543210", "0")
        // When both the push id and the first-time flag are given, the push wins: the
        // notifications tab opens and then the detail for notification 7.
        val push = home(Intent().putExtra(AppConstants.CURRENT_PUSH_NOTIFICATION, "7").putExtra(AppConstants.ISFIRSTTIME, "isfirst"))
        assertTrue(tab(push) is NotificationFragment)
        var detail: Intent? = null
        TestSupport.waitFor("pushed notification's detail") { detail = shadowOf(push).nextStartedActivity; detail != null }
        assertEquals(NotificationDetailActivity::class.java.name, detail!!.component!!.className)
        assertEquals("7", detail!!.getStringExtra(AppConstants.NOTIFICATION_ID))
        // Starting from a push registers no device for this phone.
        assertTrue(server.devicesOf("9876543210").isEmpty())
        // The first-time flag alone opens the About tab and registers the device.
        val first = home(Intent().putExtra(AppConstants.ISFIRSTTIME, "isfirst"))
        assertTrue(tab(first) is AboutUsFragment)
        TestSupport.waitFor("first-time registration") { device in server.devicesOf("9876543210") }
        // Both "0" and "" count as an unfilled profile: the profile tab opens, the bottom
        // navigation is GONE and the menu button is INVISIBLE.
        for (flag in listOf("0", "")) {
            // The push activity is used only as a Context for the shared preferences.
            PreferenceHelper(push).setUserFilledProfile(flag)
            val incomplete = home()
            assertTrue(tab(incomplete) is ProfileFragment)
            assertEquals(View.GONE, incomplete.findViewById<BottomNavigationView>(R.id.navigation).visibility)
            assertEquals(View.INVISIBLE, incomplete.findViewById<View>(R.id.img_right).visibility)
        }
    }

    @Test fun failuresWithoutMessageShowAToast() {
        loggedIn("9876543210", "1")
        val home = home()
        // Each of the three API callbacks, failed without a message, must give the text
        // java.io.IOException.
        for (callback in listOf(home.appRegApiCallback, home.appUnLinkRegApiCallback, home.unreadNotificationApiCallback))
            assertEquals("java.io.IOException", TestSupport.failWithoutMessage(callback))
    }

    @Test fun shareOffersChooserWithStoreLink() {
        loggedIn("9876543210", "1")
        val home = home()
        menu(home, R.id.share_menu)
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        // The shared text must contain the app's store link, and it is sent through a chooser that
        // wraps an ACTION_SEND intent of type text/plain.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://play.google.com/store/apps/details?id=com.taldalia"))
    }

    @Test fun logoutUnlinksDeviceAndReturnsToLogin() {
        val pref = loggedIn("9876543210", "1")
        val home = home()
        // Waiting for registration first means the unlink below has a device to remove.
        TestSupport.waitFor("registration") { device in server.devicesOf("9876543210") }
        menu(home, R.id.logout_menu)
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(home.getString(R.string.logout_message), shadowOf(ask).message.toString())
        // Confirming the dialog unlinks the device, clears userId and finishes the home screen
        // while opening login.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitForLogin(home)
        assertFalse(device in server.devicesOf("9876543210"))
        assertEquals("", pref.userId)
        assertTrue(home.isFinishing)
    }

    @Test fun deactivatedUserIsToldAndLoggedOut() {
        // This phone belongs to a deactivated account: the same message appears in a dialog and in
        // a toast, and no device is registered for it.
        loggedIn("9000000001", "1")
        val home = home()
        val message = "Your account has been deactivated. Please contact the administrator."
        TestSupport.waitFor("deactivated dialog") {
            ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() } == message
        }
        assertEquals(message, ShadowToast.getTextOfLatestToast())
        assertTrue(server.devicesOf("9000000001").isEmpty())
        // Confirming the deactivated dialog leads to the login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitForLogin(home)
    }
}

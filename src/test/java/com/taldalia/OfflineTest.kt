/*
 * Runs the login request under two failures and watches the login screen's dialogs. With the
 * shadow ConnectivityManager reporting no active network, a retry dialog appears. Retry only
 * toasts until a connected Wi-Fi network is reported; then one retry closes the dialog, sends the
 * request and the OTP screen follows. With BASE_URL pointed at a local HttpServer that answers 500
 * to every path, the loader closes and an alert shows the reason phrase.
 */
package com.taldalia

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import com.sun.net.httpserver.HttpServer
import com.taldalia.Utility.AppConstants
import com.taldalia.activities.OtpVerificationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.net.InetAddress
import java.net.InetSocketAddress

/** What ApiParser does when there is no network or the server answers 500, seen on the login screen. */
@RunWith(RobolectricTestRunner::class)
class OfflineTest {
    lateinit var server: StubServer
    private val phone = "9123456780"

    @Before fun setUp() { server = TestSupport.startApp() }
    @After fun tearDown() = server.stop()

    /**
     * Setting the active network to null makes the shadow report no connection. Setting it to true
     * installs a connected Wi-Fi NetworkInfo instead.
     */
    private fun network(context: Context, on: Boolean) = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        .setActiveNetworkInfo(if (on) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)

    @Test fun noNetworkShowsRetryDialogAndRetrySendsOnceBack() {
        val context = RuntimeEnvironment.getApplication()
        network(context, false)
        val login = TestSupport.submitLogin(phone)
        // No request has been made at this point; the latest dialog is the retry dialog opened for
        // the missing network.
        val offline: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(offline.isShowing)
        offline.findViewById<View>(R.id.bRetry).performClick()
        // A retry while still offline toasts no_internet and keeps the dialog up.
        assertEquals(login.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())
        assertTrue(offline.isShowing)
        // The server has issued no code for the number, so nothing reached it.
        assertNull(server.otpOf(phone))
        network(context, true)
        offline.findViewById<View>(R.id.bRetry).performClick()
        // Once the network is back, a single retry closes the dialog and sends the login, as the
        // code on the next screen confirms.
        assertFalse(offline.isShowing)
        val next = TestSupport.nextStarted(login, "otp screen")
        assertEquals(OtpVerificationActivity::class.java.name, next.component!!.className)
        assertEquals(server.otpOf(phone), next.getStringExtra(AppConstants.MOBILEOTP))
    }

    @Test fun serverErrorShowsErrorDialog() {
        // Port 0 takes any free port on loopback, and backlog 0 leaves the queue length to the
        // system.
        val failing = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            // A length of -1 sends the 500 with no body, and the "/" context catches every path.
            createContext("/") { it.sendResponseHeaders(500, -1); it.close() }
            start()
        }
        try {
            // BASE_URL is a writable global, and it is changed before the login so the request
            // goes to the failing server.
            AppConstants.BASE_URL = "http://127.0.0.1:${failing.address.port}/api/V1/"
            val login = TestSupport.submitLogin(phone)
            val loader = ShadowDialog.getLatestDialog()
            TestSupport.waitFor("error dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
            // "Internal Server Error" is the standard reason phrase for 500, and the alert shows
            // it as its message.
            assertEquals("Internal Server Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
            // The loader captured when the request started must be closed once the error dialog is
            // up.
            assertFalse(loader.isShowing)
            assertNull(shadowOf(login).nextStartedActivity)
        } finally {
            // stop(0) closes at once. Being in finally, it frees the port even when an assertion
            // fails.
            failing.stop(0)
        }
    }
}

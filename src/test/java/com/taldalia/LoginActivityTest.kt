/*
 * Checks the login screen against a StubServer that TestSupport.startApp gives each test and
 * tearDown stops. A ten-digit number leads to the OTP screen, which carries the number and the
 * code the server issued, and the server's user id is stored. An empty or five-digit number only
 * produces a snackbar: no dialog appears, no screen starts and no user id is stored.
 */
package com.taldalia

import com.taldalia.Utility.AppConstants
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.activities.LoginActivity
import com.taldalia.activities.OtpVerificationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * Assigned in setUp before every test, so tests can read it freely; it is lateinit and would
     * throw if read before setUp.
     */
    lateinit var server: StubServer

    @Before fun setUp() { server = TestSupport.startApp() }
    @After fun tearDown() = server.stop()

    @Test fun tenDigitNumberLogsInAndOpensOtpScreen() {
        val login = TestSupport.submitLogin("9123456780")
        val next = TestSupport.nextStarted(login, "otp screen")
        assertEquals(OtpVerificationActivity::class.java.name, next.component!!.className)
        assertEquals("9123456780", next.getStringExtra(AppConstants.MOBILENUMBER))
        // Comparing with the server's record shows that the login screen forwards the code the
        // server sent rather than one of its own.
        assertEquals(server.otpOf("9123456780"), next.getStringExtra(AppConstants.MOBILEOTP))
        assertEquals(server.userIdOf("9123456780"), PreferenceHelper(login).userId)
    }

    @Test fun emptyAndShortNumbersShowSnackbarsAndCallNothing() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Each pair is an input with the string resource of its expected snackbar: "" maps to
        // empty_mobile_number and "98765" to error_mobile_number. One activity takes both
        // submissions.
        for ((number, message) in listOf("" to R.string.empty_mobile_number, "98765" to R.string.error_mobile_number)) {
            TestSupport.submitLogin(number, login)
            login.getString(message).let { assertEquals(it, TestSupport.snackbar(login, it)) }
        }
        // Any dialog, such as a loader, would show that a request had started, so its absence
        // after both inputs means neither number was sent.
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(login).nextStartedActivity)
        // The !! only asserts that PreferenceHelper returned a non-null id here; the test then
        // requires it to be empty.
        assertTrue(PreferenceHelper(login).userId!!.isEmpty())
    }
}

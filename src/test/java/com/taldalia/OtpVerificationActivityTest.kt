/*
 * Walks the OTP screen reached by a real login of 9123456780 against the stub server. The cases:
 * typing the issued code into the PinCodeLayout boxes opens HomeActivity as a new task and stores
 * the profile; a wrong code clears the boxes and toasts the server's message; codes of the wrong
 * length are refused before any request; both failure callbacks toast; and once the countdown
 * ends, the resend link fetches a new code. The server's otpOf gives the code it currently holds
 * for the number, and after a successful check it is expected to give null.
 */
package com.taldalia

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.activities.HomeActivity
import com.taldalia.activities.OtpVerificationActivity
import com.taldalia.classes.PinCodeLayout
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OtpVerificationActivityTest {
    lateinit var server: StubServer
    private val phone = "9123456780"

    @Before fun setUp() { server = TestSupport.startApp() }
    @After fun tearDown() = server.stop()

    /** Logs in on the login screen and opens the OTP screen with the intent it starts. */
    private fun otpScreen(): OtpVerificationActivity {
        // The intent started by the login carries the number and the code, so the OTP screen is
        // built exactly as the app would open it.
        val next = TestSupport.nextStarted(TestSupport.submitLogin(phone), "otp screen")
        return Robolectric.buildActivity(OtpVerificationActivity::class.java, next).setup().get()
    }

    private fun verify(otp: OtpVerificationActivity) = otp.findViewById<View>(R.id.btnVerify).performClick()

    @Test fun issuedCodeTypedIntoBoxesOpensHomeAndStoresProfile() {
        val otp = otpScreen()
        val pin = otp.findViewById<PinCodeLayout>(R.id.pin_layout)
        (pin.getChildAt(0) as EditText).requestFocus()
        for (digit in server.otpOf(phone)!!) (pin.findFocus() as EditText).setText(digit.toString())
        verify(otp)
        val next = TestSupport.nextStarted(otp, "home")
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        // The flags must be exactly NEW_TASK together with CLEAR_TASK and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        val pref = PreferenceHelper(otp)
        assertEquals(phone, pref.userPhone)
        assertEquals("1", pref.userVerified)
        assertEquals("0", pref.userFilledProfile)
        // The stored profile JSON must carry the server's user id under "user_ID".
        assertEquals(server.userIdOf(phone), JSONObject(pref.profileData!!).getString("user_ID"))
        // A null code shows the server spent the code on this verification.
        assertNull(server.otpOf(phone))
    }

    @Test fun wrongCodeClearsBoxesAndShowsServerMessage() {
        val otp = otpScreen()
        val pin = otp.findViewById<PinCodeLayout>(R.id.pin_layout)
        // Picks whichever of 1111 and 2222 differs from the issued code, so the entry is always
        // wrong. For example, an issued 1111 gives 2222.
        pin.setData(if (server.otpOf(phone) == "1111") "2222" else "1111")
        verify(otp)
        TestSupport.waitFor("server message") { ShadowToast.getTextOfLatestToast() == "Invalid OTP. Please try again." }
        // An empty pinCodeText means every box was cleared after the rejection.
        assertEquals("", pin.pinCodeText)
        assertNull(shadowOf(otp).nextStartedActivity)
    }

    @Test fun codeOfOtherLengthIsNotSent() {
        val otp = otpScreen()
        val pin = otp.findViewById<PinCodeLayout>(R.id.pin_layout)
        // The latest dialog is noted now. If the same one is still the latest at the end, no
        // loader opened, so neither code was sent.
        val loader = ShadowDialog.getLatestDialog()
        // "" must give provide_otp and the three-digit "123" must give error_otp_number.
        for ((code, message) in listOf("" to R.string.provide_otp, "123" to R.string.error_otp_number)) {
            pin.setData(code)
            verify(otp)
            otp.getString(message).let { assertEquals(it, TestSupport.snackbar(otp, it)) }
        }
        assertSame(loader, ShadowDialog.getLatestDialog())
    }

    @Test fun failuresWithoutMessageShowAToast() {
        val otp = otpScreen()
        // Both the verify and the resend callbacks must turn a failure without a message into the
        // same class-name toast.
        for (callback in listOf(otp.verificationApiCallback, otp.resendOtpApiCallback))
            assertEquals("java.io.IOException", TestSupport.failWithoutMessage(callback))
    }

    @Test fun resendAfterCountdownGetsNewCode() {
        val otp = otpScreen()
        val first = server.otpOf(phone)
        val resend = otp.findViewById<TextView>(R.id.tvResend)
        assertEquals(View.GONE, resend.visibility)
        // The link is hidden while the countdown runs. 61 simulated seconds take it past its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(View.VISIBLE, resend.visibility)
        resend.performClick()
        TestSupport.waitFor("resend dialog") {
            // The ?.let gives null while no alert exists, so the condition stays false until the
            // resend alert appears.
            ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() } == "A new verification code has been sent to $phone."
        }
        assertNotNull(server.otpOf(phone))
        // The server replaced the first code instead of sending it again.
        assertNotEquals(first, server.otpOf(phone))
    }
}

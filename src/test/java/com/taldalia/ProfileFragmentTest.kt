/*
 * Drives ProfileFragment inside HomeActivity under Robolectric, with a fresh StubServer for each
 * test, through loading, field validation, saving with and without a photo, failure toasts and the
 * first completion of a profile. Results are read from the UI (snackbars, toasts, started intents)
 * and also from the server itself, by posting to its getProfile endpoint without going through the
 * app. Server answers arrive off the main thread, so checks go through TestSupport.waitFor or
 * snackbar, which keep idling the main looper until the condition holds.
 */
package com.taldalia

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.taldalia.Utility.AppConstants
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.activities.HomeActivity
import com.taldalia.fragments.ProfileFragment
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {
    lateinit var server: StubServer
    lateinit var home: HomeActivity
    private val pref get() = PreferenceHelper(RuntimeEnvironment.getApplication())

    /**
     * The server must start first, because startApp points AppConstants.BASE_URL at it and the
     * activities built later send their requests there.
     */
    @Before fun setUp() { server = TestSupport.startApp(); PhotoSteps.setUpStorage() }
    @After fun tearDown() = server.stop()

    /** Logged in as OTP verification leaves it; a filled profile opens on events, so go to the profile tab. */
    private fun openProfile(phone: String, filled: String) {
        TestSupport.loggedIn(server, phone, filled)
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // With an unfilled profile no tab is clicked, so the form must already be on screen;
        // firstCompletionOpensHomeAsFirstTime also checks that the navigation bar is hidden in
        // that case.
        if (filled == "1") home.findViewById<View>(R.id.item_profile).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : View> v(id: Int): T = home.findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun type(id: Int, s: String) = v<EditText>(id).setText(s)
    private fun save() = v<View>(R.id.btnSave).performClick()

    /**
     * month0 counts from zero as DatePickerDialog does, so pickDob(1992, 10, 9) picks 9 November
     * 1992, which the form shows as 09/11/1992.
     */
    private fun pickDob(year: Int, month0: Int, day: Int) {
        v<View>(R.id.txtDob).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(year, month0, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Posts a form-encoded user_ID straight to getProfile and returns its User_Details_all object,
     * so assertions see what the server stored rather than what the screen shows.
     */
    private fun serverProfile(phone: String): JsonObject {
        val c = URL(server.baseUrl + "getProfile").openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.outputStream.use { it.write("user_ID=${server.userIdOf(phone)}".toByteArray()) }
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject.getAsJsonObject("User_Details_all")
    }

    /** Saves the form and gives the size of the photo the seed user 9876543210 then has on the server. */
    private fun savedPhotoSize(): Pair<Int, Int> {
        save()
        // The upload finishes after save returns, and the server gives an empty user_Image until a
        // file is stored, so wait for a non-empty value before reading it.
        TestSupport.waitFor("photo stored") { serverProfile("9876543210").get("user_Image").asString.isNotEmpty() }
        return PhotoSteps.imageSize(serverProfile("9876543210").get("user_Image").asString)
    }

    @Test fun loadsFilledProfile() {
        openProfile("9876543210", "1")
        TestSupport.waitFor("profile loaded") { text(R.id.etName) == "Asha Verma" }
        assertEquals(listOf("9876543210", "05/03/1990", "12 MG Road, Bengaluru", "asha.verma@example.com", "560001"),
            listOf(R.id.etMobile, R.id.txtDob, R.id.etAddress, R.id.etEmail, R.id.etZipcode).map(::text))
    }

    @Test fun validationReportsFirstBadFieldInOrder() {
        openProfile("9123456780", "0")
        // Each step fixes the field that stopped the previous save and expects the message for the
        // next bad one, so the list pins the order of checks: name, birth date, empty mobile,
        // short mobile, address, empty zipcode, short zipcode, email. Email is still empty at the
        // zipcode steps and is not reported, so an empty email passes.
        val steps = listOf<Pair<() -> Unit, Int>>(
            {} to R.string.error_name,
            { type(R.id.etName, "Meera Iyer") } to R.string.error_date_of_birth,
            { pickDob(1992, 10, 9); type(R.id.etMobile, "") } to R.string.empty_mobile_number,
            { type(R.id.etMobile, "91234") } to R.string.error_mobile_number,
            { type(R.id.etMobile, "9123456780") } to R.string.error_address,
            { type(R.id.etAddress, "4 Lake View, Chennai") } to R.string.error_zipcode,
            { type(R.id.etZipcode, "6000") } to R.string.error_valid_zipcode,
            { type(R.id.etZipcode, "600001"); type(R.id.etEmail, "meera@") } to R.string.error_valid_email)
        for ((change, message) in steps) {
            change()
            save()
            home.getString(message).let { assertEquals(it, TestSupport.snackbar(home, it)) }
        }
        assertEquals("09/11/1992", text(R.id.txtDob))
        // The server's updateProfile sets user_IsProfileFilled to "1" on any call for a known user
        // with a valid or empty birth date, so "0" here shows that none of the rejected saves sent
        // an update.
        assertEquals("0", serverProfile("9123456780").get("user_IsProfileFilled").asString)
    }

    @Test fun updatesWithoutThenWithPhoto() {
        openProfile("9876543210", "1")
        TestSupport.waitFor("profile loaded") { text(R.id.etName) == "Asha Verma" }
        type(R.id.etAddress, "221 Residency Road, Bengaluru")
        save()
        TestSupport.waitFor("saved") { ShadowToast.getTextOfLatestToast() == "Profile updated successfully" }
        serverProfile("9876543210").let {
            assertEquals("221 Residency Road, Bengaluru", it.get("user_Address").asString)
            // The form showed 05/03/1990, yet the server received 1990/03/05, so saving turns the
            // shown date back into yyyy/MM/dd.
            assertEquals("1990/03/05", it.get("user_DOB").asString)
            assertEquals("", it.get("user_Image").asString)
        }

        val popup = PhotoSteps.openPhotoChoice(v(R.id.rvProfile))
        PhotoSteps.pickFromGallery(home, popup, PhotoSteps.imageFile(200, 300))
        assertEquals(200 to 200, PhotoSteps.cropStarted(home))
        val (w, h) = savedPhotoSize()
        assertEquals(w, h)
    }

    @Test fun cancelledCaptureKeepsTheCroppedPhotoToSave() {
        openProfile("9876543210", "1")
        TestSupport.waitFor("profile loaded") { text(R.id.etName) == "Asha Verma" }
        PhotoSteps.pickFromGallery(home, PhotoSteps.openPhotoChoice(v(R.id.rvProfile)), PhotoSteps.imageFile(200, 300))
        PhotoSteps.cropStarted(home)
        // Opening the photo choice again and cancelling the camera must leave the earlier cropped
        // image as the one that gets saved.
        PhotoSteps.cancelCamera(home, PhotoSteps.openPhotoChoice(v(R.id.rvProfile)))
        val (w, h) = savedPhotoSize()
        assertEquals(w, h)
    }

    @Test fun googlePhotosPickIsSaved() {
        openProfile("9876543210", "1")
        TestSupport.waitFor("profile loaded") { text(R.id.etName) == "Asha Verma" }
        PhotoSteps.pickFromGooglePhotos(home, PhotoSteps.openPhotoChoice(v(R.id.rvProfile)), 200, 300)
        // Unlike the gallery path, which saves a square image, the Google Photos pick keeps its
        // 200x300 size when saved.
        assertEquals(200 to 300, savedPhotoSize())
    }

    @Test fun failuresWithoutMessageShowAToast() {
        openProfile("9876543210", "1")
        val f = home.supportFragmentManager.findFragmentById(R.id.frame_layout) as ProfileFragment
        for (callback in listOf(f.getProfileApiCallback, f.updateProfileApiCallback))
            // Both callbacks get an IOException with a null message and must still show a toast,
            // here the exception's class name.
            assertEquals("java.io.IOException", TestSupport.failWithoutMessage(callback))
    }

    @Test fun cameraCaptureGoesToCrop() {
        openProfile("9876543210", "1")
        PhotoSteps.captureWithCamera(home, PhotoSteps.openPhotoChoice(v(R.id.rvProfile)))
    }

    @Test fun firstCompletionOpensHomeAsFirstTime() {
        openProfile("9123456780", "0")
        assertEquals(View.GONE, v<View>(R.id.navigation).visibility)
        type(R.id.etName, "Meera Iyer")
        pickDob(1992, 10, 9)
        type(R.id.etAddress, "4 Lake View, Chennai")
        type(R.id.etZipcode, "600001")
        // The mobile field is not typed here, so it must already hold a valid number; email stays
        // empty and the save still succeeds.
        save()
        val next = TestSupport.nextStarted(home, "home as first time")
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertEquals("isfirst", next.getStringExtra(AppConstants.ISFIRSTTIME))
        assertTrue(home.isFinishing)
        assertEquals("1", pref.userFilledProfile)
        serverProfile("9123456780").let {
            assertEquals(listOf("Meera Iyer", "1992/11/09", "1"),
                listOf("user_Username", "user_DOB", "user_IsProfileFilled").map { k -> it.get(k).asString })
        }
    }
}

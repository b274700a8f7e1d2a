/*
 * Tests the feedback form on the home screen against the stub server: title and description
 * checks, sending without a photo, adding a photo from the gallery, the camera or Google Photos,
 * and a toast on failure. setUp starts the app, prepares storage for the photo steps, stores a
 * logged-in user, builds HomeActivity and taps the feedback tab. PhotoSteps drives the photo
 * choice popup, the picker, crop and capture results, and reads back the size of an uploaded
 * image. server.feedback holds what the server stored, so each test checks both the screen and
 * that list.
 */
package com.taldalia

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.taldalia.activities.HomeActivity
import com.taldalia.fragments.FeedbackFragment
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
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class FeedbackFragmentTest {
    lateinit var server: StubServer
    lateinit var home: HomeActivity
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        server = TestSupport.startApp()
        PhotoSteps.setUpStorage()
        TestSupport.loggedIn(server, "9876543210")
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.item_feedback).performClick()
        // Idling the main looper finishes the fragment change started by the tab tap, so the form
        // views exist before any test looks them up.
        shadowOf(Looper.getMainLooper()).idle()
    }
    @After fun tearDown() = server.stop()

    /**
     * Views are found through the activity, so the id must belong to the fragment currently shown
     * in it.
     */
    private fun <T : View> v(id: Int): T = home.findViewById(id)
    private fun fill(title: String, desc: String) { v<EditText>(R.id.etTitle).setText(title); v<EditText>(R.id.etDesc).setText(desc) }
    private fun submit() = v<View>(R.id.btnSubmit).performClick()

    @Test fun submitWithoutPhotoReachesServerAndResetsForm() {
        fill("Community run", "Well organised, more water stations please")
        submit()
        TestSupport.waitFor("thank-you dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("Thank you for your feedback.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        val stored = server.feedback.single()
        // A submission without a photo is stored with an empty imageUrl, and userId "1" is the
        // logged-in seed user.
        assertEquals(listOf("1", "Community run", "Well organised, more water stations please", ""),
            listOf(stored.userId, stored.title, stored.description, stored.imageUrl))
        assertEquals("", v<EditText>(R.id.etTitle).text.toString())
        // After a successful submission both fields are cleared.
        assertEquals("", v<EditText>(R.id.etDesc).text.toString())
    }

    @Test fun emptyTitleThenEmptyDescriptionAreRefused() {
        fill("", "Some text")
        submit()
        // The title is checked first: an empty title gives its own snackbar, and only once a title
        // is given does an empty description give the second message. Neither attempt reaches the
        // server.
        home.getString(R.string.provide_title).let { assertEquals(it, TestSupport.snackbar(home, it)) }
        fill("A title", "")
        submit()
        home.getString(R.string.provide_description).let { assertEquals(it, TestSupport.snackbar(home, it)) }
        assertTrue(server.feedback.isEmpty())
    }

    @Test fun galleryPhotoIsCroppedSquareShownAndSent() {
        val popup = PhotoSteps.openPhotoChoice(v(R.id.btnAddPhoto))
        PhotoSteps.pickFromGallery(home, popup, PhotoSteps.imageFile(300, 200))
        // A 300x200 image starts the crop at 200 by 200, so the square takes the shorter side.
        assertEquals(200 to 200, PhotoSteps.cropStarted(home))
        assertEquals(View.VISIBLE, v<View>(R.id.rvImage).visibility)
        assertEquals(View.GONE, v<View>(R.id.btnAddPhoto).visibility)
        // The wait compares against the placeholder's constant state, so it ends only when the
        // placeholder has been replaced by a square bitmap.
        val placeholder = home.getDrawable(R.drawable.place_holder)!!.constantState
        TestSupport.waitFor("cropped image shown") {
            val shown = v<ImageView>(R.id.imgFeedback).drawable as? BitmapDrawable
            shown != null && shown.constantState != placeholder && shown.bitmap.width == shown.bitmap.height
        }

        fill("Photo walk", "See the attached photo")
        submit()
        TestSupport.waitFor("feedback stored") { server.feedback.isNotEmpty() }
        // The size of the uploaded image is read back from its URL, and a square result shows that
        // the cropped file was the one sent.
        val (w, h) = PhotoSteps.imageSize(server.feedback.single().imageUrl)
        assertEquals(w, h)
        // The reset after sending hides the image row and shows the add-photo button again.
        TestSupport.waitFor("form reset") { v<View>(R.id.rvImage).visibility == View.GONE }
        assertEquals(View.VISIBLE, v<View>(R.id.btnAddPhoto).visibility)
    }

    @Test fun cameraCaptureGoesToCropFromTheCaptureFile() {
        // The assertions for this flow are made inside PhotoSteps.captureWithCamera.
        PhotoSteps.captureWithCamera(home, PhotoSteps.openPhotoChoice(v(R.id.btnAddPhoto)))
    }

    @Test fun cancelledCaptureLeavesNoPhotoToSend() {
        PhotoSteps.cancelCamera(home, PhotoSteps.openPhotoChoice(v(R.id.btnAddPhoto)))
        // A cancelled capture leaves selectedFile empty, so no photo would be sent.
        assertEquals("", (home.supportFragmentManager.findFragmentById(R.id.frame_layout) as FeedbackFragment).selectedFile)
        assertEquals(View.VISIBLE, v<View>(R.id.btnAddPhoto).visibility)
    }

    @Test fun googlePhotosPickIsShownAndSent() {
        PhotoSteps.pickFromGooglePhotos(home, PhotoSteps.openPhotoChoice(v(R.id.btnAddPhoto)), 300, 200)
        assertEquals(View.VISIBLE, v<View>(R.id.rvImage).visibility)
        assertEquals(View.GONE, v<View>(R.id.btnAddPhoto).visibility)
        fill("Photo walk", "See the attached photo")
        submit()
        TestSupport.waitFor("feedback stored") { server.feedback.isNotEmpty() }
        // The Google Photos pick is sent at its original 300x200 size, with no square crop.
        assertEquals(300 to 200, PhotoSteps.imageSize(server.feedback.single().imageUrl))
    }

    @Test fun failureWithoutMessageShowsAToast() {
        val f = home.supportFragmentManager.findFragmentById(R.id.frame_layout) as FeedbackFragment
        assertEquals("java.io.IOException", TestSupport.failWithoutMessage(f.addFeedbackApiCallback))
    }
}

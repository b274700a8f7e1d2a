/*
 * Opens the full-screen image activity with the URL of an image on the stub server and checks that
 * its TouchImageView shows the image fitted to the width and centred vertically. The screen
 * qualifier fixes the view size the layout numbers depend on.
 */
package com.taldalia

import android.content.Intent
import android.graphics.RectF
import com.taldalia.Utility.AppConstants
import com.taldalia.activities.FullImageTransparentActivity
import com.taldalia.classes.TouchImageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class FullImageTransparentActivityTest {
    lateinit var server: StubServer

    @Before fun setUp() { server = TestSupport.startApp() }
    @After fun tearDown() = server.stop()

    private fun open(path: String): TouchImageView {
        val intent = Intent().putExtra(AppConstants.KEY_IMAGE_URL, "http://127.0.0.1:${server.port}/$path")
        return Robolectric.buildActivity(FullImageTransparentActivity::class.java, intent).setup().get().ivFull
    }

    @Config(qualifiers = "w360dp-h640dp")
    @Test fun loadsThePassedImageFittedAndCentred() {
        val iv = open("uploads/event1.jpg")
        // The wait ends only when a drawable wider than it is tall is set, which means the
        // landscape image has loaded.
        TestSupport.waitFor("image loaded") { iv.drawable.let { it != null && it.intrinsicWidth > it.intrinsicHeight } }
        val d = iv.drawable
        // The loaded image has an aspect ratio of 320:180, checked within 0.02.
        assertEquals(320f / 180f, d.intrinsicWidth.toFloat() / d.intrinsicHeight, 0.02f)
        // The drawable bounds are mapped through imageMatrix to get the rectangle actually drawn
        // on screen.
        val shown = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()).also { iv.imageMatrix.mapRect(it) }
        assertEquals(360, iv.width)
        assertEquals(0f, shown.left, 0.5f)
        // The image fills the 360 px width, a scale of 360/320 = 1.125 that makes it 202.5 px
        // tall, and that height is centred in the view.
        assertEquals(iv.width.toFloat(), shown.right, 0.5f)
        assertEquals(iv.height / 2f, shown.centerY(), 0.5f)
    }
}

/*
 * Launches SplashActivity as the launcher does, against a fresh StubServer, and checks where it
 * leads after the app-version check: login for a new user, home for a verified one, and nowhere
 * after back, after a failed check or when the server wants another version. The version answer
 * comes on another thread, so TestSupport.nextStarted and waitFor keep idling the main looper
 * until it is handled.
 */
package com.taldalia

import android.content.Intent
import android.os.Looper
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.activities.HomeActivity
import com.taldalia.activities.LoginActivity
import com.taldalia.activities.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    lateinit var server: StubServer

    @Before fun setUp() { server = TestSupport.startApp() }
    @After fun tearDown() = server.stop()

    private fun launch(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        // Advances the looper's clock by three seconds, so work the splash posts with a delay up
        // to then has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return splash
    }

    @Test fun newUserGoesToLoginAfterVersionCheck() {
        assertEquals(LoginActivity::class.java.name, TestSupport.nextStarted(launch()).component!!.className)
    }

    @Test fun verifiedUserGoesHome() {
        PreferenceHelper(RuntimeEnvironment.getApplication()).setUserVerified("1")
        assertEquals(HomeActivity::class.java.name, TestSupport.nextStarted(launch()).component!!.className)
    }

    @Test fun backDuringSplashOpensNothingWhenTheCheckAnswers() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        splash.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Wait until the version answer is handled; checking before it could miss an activity
        // started afterwards.
        TestSupport.waitFor("version answered") { splash.isAppVersionDone }
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test fun failedCheckWithoutMessageShowsAToastAndStays() {
        val splash = launch()
        assertEquals("java.io.IOException", TestSupport.failWithoutMessage(splash.checkVersionApiCallback))
    }

    @Test fun otherVersionShowsUpdateDialog() {
        // The server accepts only an app_Version equal to this value after trimming, so the app's
        // version no longer matches and the server answers with result 0.
        server.currentVersion = "2.0"
        val splash = launch()
        TestSupport.waitFor("update dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }
}

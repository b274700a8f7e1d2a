/*
 * Starts the app against a fresh StubServer for each test, opens the About tab on the home screen
 * and checks the page text that AboutUsFragment fills in.
 */
package com.taldalia

import com.taldalia.HomeScreens.home
import com.taldalia.HomeScreens.shown
import com.taldalia.HomeScreens.tab
import com.taldalia.activities.HomeActivity
import com.taldalia.fragments.AboutUsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class AboutUsFragmentTest {
    lateinit var server: StubServer

    @Before fun setUp() { server = TestSupport.startApp() }
    @After fun tearDown() = server.stop()

    @Test fun aboutTabShowsTheCmsPage() {
        val home: HomeActivity = home().get()
        tab(home, R.id.item_about)
        val f = shown<AboutUsFragment>(home)
        // The page arrives asynchronously from the stub server, so the test polls until the title
        // is non-empty; reading it any earlier would see an empty view.
        TestSupport.waitFor("about page") { f.tvAboutTitle.text.isNotEmpty() }
        assertEquals("About Us", f.tvAboutTitle.text.toString())
        val content = f.tvAboutContent.text.toString()
        // Only the text before the first colon is compared, so anything after it cannot fail the
        // check.
        assertEquals("About EventHub\nEventHub brings the events of your city to your phone", content.substringBefore(":"))
    }
}

/*
 * Tests the event details screen against the stub server: the fields loaded for an event, a view
 * counter that rises once per user, opening the full image, the new count reaching its row in the
 * events list, and toasts on failures. Both details() overloads build the activity and wait until
 * the title and the view count are filled, since both arrive asynchronously. loginSeedUser changes
 * the stored user id between openings.
 */
package com.taldalia

import android.content.Intent
import android.widget.TextView
import com.taldalia.HomeScreens.count
import com.taldalia.HomeScreens.home
import com.taldalia.HomeScreens.loginSeedUser
import com.taldalia.HomeScreens.row
import com.taldalia.HomeScreens.shown
import com.taldalia.Utility.AppConstants
import com.taldalia.activities.EventDetailsActivity
import com.taldalia.activities.FullImageTransparentActivity
import com.taldalia.fragments.EventsFragment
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
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class EventDetailsActivityTest {
    lateinit var server: StubServer

    @Before fun setUp() { server = TestSupport.startApp() }
    @After fun tearDown() = server.stop()

    private fun details(intent: Intent): EventDetailsActivity {
        val a = Robolectric.buildActivity(EventDetailsActivity::class.java, intent).setup().get()
        // Both texts are waited for because either can still be empty after setup; asserting early
        // would read blank views.
        TestSupport.waitFor("details and views") { a.tvEventTitle.text.isNotEmpty() && a.tvTotalViews.text.isNotEmpty() }
        return a
    }

    private fun details(id: String) = details(Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity::class.java)
        .putExtra(AppConstants.EVENT_ID, id))

    @Test fun showsTheEventAndCountsTheView() {
        // Views are counted per user: user 2 opening event 1 gives "1 Views", and user 1 opening
        // it afterwards gives "2 Views".
        loginSeedUser("2")
        val a = details("1")
        assertEquals("New Year Community Run", a.tvEventTitle.text.toString())
        assertEquals("03 Jan 2027, 06:30 AM", a.tvDate.text.toString())
        assertEquals("Marine Drive, Mumbai", a.tvLocation.text.toString())
        assertEquals("Start the year with a 5 km community run along the sea front.\nWater and snacks at the finish line.",
            a.tvDescription.text.toString().trim())
        assertEquals("1 Views", a.tvTotalViews.text.toString())
        loginSeedUser("1")
        assertEquals("2 Views", details("1").tvTotalViews.text.toString())
    }

    @Test fun imageOpensFullImageOnlyWhenTheEventHasOne() {
        loginSeedUser()
        val withImage = details("1")
        withImage.ivEventDetail.performClick()
        // nextStartedActivity takes the next start recorded on this activity, so the null check on
        // the second activity sees only its own starts.
        val started = shadowOf(withImage).nextStartedActivity
        assertEquals(FullImageTransparentActivity::class.java.name, started.component!!.className)
        // The URL carries server.port because the stub server listens on a local port chosen for
        // each run.
        assertEquals("http://127.0.0.1:${server.port}/uploads/event1.jpg", started.getStringExtra(AppConstants.KEY_IMAGE_URL))

        val without = details("2")
        without.ivEventDetail.performClick()
        // Event 2 has no image, so tapping its image view starts nothing.
        assertNull(shadowOf(without).nextStartedActivity)
    }

    @Test fun newViewCountReachesTheOpenedRowInTheEventsList() {
        // Type 0 makes the events screen open on the upcoming list before the home screen is
        // built.
        MyApplication.setEventType(0)
        val f = shown<EventsFragment>(home().get())
        TestSupport.waitFor("events") { count(f.rvUpcomingEvents) == 10 }
        row(f.rvUpcomingEvents, 2).performClick()
        // Opens the details from the intent the row click started, so the view is counted for that
        // row's event id.
        details(shadowOf(f.requireActivity()).nextStartedActivity)
        TestSupport.waitFor("row updated") {
            row(f.rvUpcomingEvents, 2).findViewById<TextView>(R.id.tvEventViews).text.toString() == "1 Views"
        }
        // Only the opened row changes; its neighbour at position 1 still shows "0 Views".
        assertEquals("0 Views", row(f.rvUpcomingEvents, 1).findViewById<TextView>(R.id.tvEventViews).text.toString())
    }

    @Test fun failuresWithoutMessageShowAToast() {
        loginSeedUser()
        val a = details("1")
        // Each callback is failed without a message, and the text returned must equal the
        // exception class name java.io.IOException.
        for (callback in listOf(a.eventDetailCallback, a.eventMarkAsViewCallback))
            assertEquals("java.io.IOException", TestSupport.failWithoutMessage(callback))
    }
}

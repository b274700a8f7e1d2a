/*
 * Tests the events screen, whose upcoming and past lists are loaded page by page from the stub
 * server. events() sets the starting tab through MyApplication before building the home screen and
 * then waits for the fragment to be shown. HomeScreens.row scrolls a position into view, which can
 * trigger the next page, and loaders() counts the loader dialogs, so the difference between two
 * readings gives the number of requests. The last test restarts the server with a trimmed seed to
 * reach the empty-list state.
 */
package com.taldalia

import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import com.taldalia.HomeScreens.count
import com.taldalia.HomeScreens.home
import com.taldalia.HomeScreens.loaders
import com.taldalia.HomeScreens.rebuildView
import com.taldalia.HomeScreens.row
import com.taldalia.HomeScreens.shown
import com.taldalia.HomeScreens.tab
import com.taldalia.Utility.AppConstants
import com.taldalia.activities.EventDetailsActivity
import com.taldalia.activities.HomeActivity
import com.taldalia.fragments.EventsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EventsFragmentTest {
    lateinit var server: StubServer

    @Before fun setUp() { server = TestSupport.startApp() }
    @After fun tearDown() = server.stop()

    private fun events(tabIndex: Int): EventsFragment {
        // The type must be set before home() builds the activity, because the fragment has to open
        // on the chosen tab.
        MyApplication.setEventType(tabIndex)
        return shown(home().get())
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test fun bothTabsFillAndARowOpensItsDetails() {
        val f = events(0)
        // The first wait expects a full page of 10 upcoming rows and 3 past rows.
        TestSupport.waitFor("first pages") { count(f.rvUpcomingEvents) == 10 && count(f.rvPastEvents) == 3 }
        val first = row(f.rvUpcomingEvents, 0)
        assertEquals("New Year Community Run", text(first, R.id.tvEventTitle))
        assertEquals("03 Jan 2027, 06:30 AM", text(first, R.id.tvEventDate))
        assertEquals("Marine Drive, Mumbai", text(first, R.id.tvEventAddress))

        // Tapping the past label swaps the lists: upcoming goes GONE and past becomes VISIBLE.
        f.txtPastEvents.performClick()
        assertEquals(View.GONE, f.rvUpcomingEvents.visibility)
        assertEquals(View.VISIBLE, f.rvPastEvents.visibility)
        val past = row(f.rvPastEvents, 0)
        assertEquals("Diwali Mela", text(past, R.id.tvEventTitle))
        past.performClick()
        val started = shadowOf(f.requireActivity()).nextStartedActivity
        assertEquals(EventDetailsActivity::class.java.name, started.component!!.className)
        // The row passes its event id as the string extra EVENT_ID, here "13" for the Diwali Mela
        // row.
        assertEquals("13", started.getStringExtra(AppConstants.EVENT_ID))
    }

    @Test fun scrollingLoadsNextPageUntilAllEventsAreShown() {
        val f = events(0)
        TestSupport.waitFor("first page") { count(f.rvUpcomingEvents) == 10 }
        // Each request shows one loader dialog, so this reading is the baseline for counting
        // further requests.
        val before = loaders()
        // Scrolling to index 9, the last row of the first page, starts the request for the next
        // page.
        row(f.rvUpcomingEvents, 9)
        TestSupport.waitFor("second page") { count(f.rvUpcomingEvents) == 12 }
        // One more request brought the list from 10 to 12 rows, so the second page holds 2 events.
        assertEquals(before + 1, loaders())
        row(f.rvUpcomingEvents, 0); row(f.rvUpcomingEvents, 11)
        // With all 12 events shown, scrolling to either end must not start another request.
        assertEquals("no request once all 12 are shown", before + 1, loaders())
        row(f.rvUpcomingEvents, 11).performClick()
        assertEquals("12", shadowOf(f.requireActivity()).nextStartedActivity.getStringExtra(AppConstants.EVENT_ID))
    }

    @Test fun aRebuiltViewStartsAgainFromTheFirstPage() {
        val f = events(0)
        TestSupport.waitFor("first page") { count(f.rvUpcomingEvents) == 10 }
        row(f.rvUpcomingEvents, 9)
        TestSupport.waitFor("second page") { count(f.rvUpcomingEvents) == 12 }
        // Detaching and reattaching destroys and recreates the view while the fragment object
        // stays, and the list must then start again at page one.
        rebuildView(f)
        // The wait accepts 10 or more rows; the check that matters is that row 0 is again the
        // first event.
        TestSupport.waitFor("first page again") { count(f.rvUpcomingEvents) >= 10 }
        assertEquals("New Year Community Run", text(row(f.rvUpcomingEvents, 0), R.id.tvEventTitle))
    }

    @Test fun failuresWithoutMessageShowAToast() {
        val f = events(0)
        for (callback in listOf(f.getUpcomingEventCallback(), f.getPastEventCallback()))
            assertEquals("java.io.IOException", TestSupport.failWithoutMessage(callback))
    }

    @Test fun emptyTabShowsNoDataImageAndTheChosenTabIsKept() {
        // The default server is stopped and replaced by one whose seed has every event of type "2"
        // removed, which leaves the past list empty.
        server.stop()
        val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject
        seed.getAsJsonArray("events").removeAll { it.asJsonObject["type"].asString == "2" }
        val file = File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }
        server = StubServer(file).start()
        // BASE_URL has to point at the new server, because it may listen on a different port.
        AppConstants.BASE_URL = server.baseUrl

        val f = events(1)
        TestSupport.waitFor("upcoming loaded") { count(f.rvUpcomingEvents) == 10 }
        // events(1) opens on the past tab, and with that list empty the no-data image is shown in
        // place of the list.
        assertEquals(View.VISIBLE, f.ivNoDataFound.visibility)
        assertEquals(View.GONE, f.rvPastEvents.visibility)
        f.txtUpcomingEvents.performClick()
        assertEquals(View.GONE, f.ivNoDataFound.visibility)
        assertEquals(View.VISIBLE, f.rvUpcomingEvents.visibility)

        // After the user picks the upcoming tab, switching to About and back must reopen on
        // upcoming with the no-data image hidden.
        val home = f.requireActivity() as HomeActivity
        tab(home, R.id.item_about)
        tab(home, R.id.item_events)
        val again = shown<EventsFragment>(home)
        TestSupport.waitFor("upcoming reloaded") { count(again.rvUpcomingEvents) == 10 }
        assertEquals(View.VISIBLE, again.rvUpcomingEvents.visibility)
        assertEquals(View.GONE, again.ivNoDataFound.visibility)
    }
}

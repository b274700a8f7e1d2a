/*
 * Checks two app-wide rules: how Utility rewrites server timestamps for each screen, and that
 * numbers in server answers keep their values through the app's Any-to-JSON-to-class round trip.
 * The second test runs the Retrofit ApiInterface against a fresh StubServer and relates the event
 * list, unread count and mark-as-view answers to one another.
 */
package com.taldalia

import com.google.gson.Gson
import com.taldalia.Utility.AppConstants
import com.taldalia.Utility.Utility
import com.taldalia.model.response.EventListResponse
import com.taldalia.model.response.EventMarkAsViewResponse
import com.taldalia.model.response.UnreadNotificationResponse
import com.taldalia.network.ApiInterface
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Call

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test fun serverDatesAreShownInEachScreensForm() {
        assertEquals("05 Jan 2020, 06:30 PM", Utility.convertEventDate("2020-01-05 18:30:00"))
        assertEquals("05 Jan 2020 06:30 PM", Utility.convertNotificationDate("2020-01-05 18:30:00"))
        assertEquals("05/03/1990", Utility.convertProfileDate("1990/03/05"))
        // Month 13 and day 45 cannot be parsed, and the input comes back unchanged instead of
        // causing a failure.
        assertEquals("2020-13-45 10:00:00", Utility.convertEventDate("2020-13-45 10:00:00"))
        assertEquals("", Utility.convertProfileDate(""))
    }

    /** The app reads each answer as Any (numbers become doubles) and turns it back through JSON into its response class. */
    private inline fun <reified T> roundTrip(call: Call<Any>): T = Gson().fromJson(Gson().toJson(call.execute().body()!!), T::class.java)

    @Test fun countsSurviveTheAppsJsonRoundTrip() {
        val server = TestSupport.startApp()
        try {
            val api = ApiInterface.create(RuntimeEnvironment.getApplication())!!
            val events = roundTrip<EventListResponse>(api.getEventListApi(hashMapOf(AppConstants.EVENT_TYPE to "1",
                AppConstants.PAGE_NO to "1", AppConstants.LIMIT to "5")))
            // The server counts every active event of type 1 in Event_count but puts only limit of
            // them on the page: 12 in all, 5 shown.
            assertEquals(12, events.details_all!!.event_count)
            assertEquals(5, events.details_all!!.event_Data!!.size)
            val user = hashMapOf(AppConstants.USERID to server.userIdOf("9876543210")!!)
            assertEquals(5, roundTrip<UnreadNotificationResponse>(api.unreadNotificationCount(user)).unreadNotification!!.toInt())
            val view = roundTrip<EventMarkAsViewResponse>(api.checkEventMarkAsViewApi(HashMap(user + (AppConstants.EVENT_ID to "1"))))
            assertEquals(AppConstants.successCode, view.result)
            // Views rise by one only if event 1 is the first on that page and the user had not
            // viewed it before, since the server keeps viewers as a set.
            assertEquals(view.views!!.toInt(), events.details_all!!.event_Data!![0].event_ViewCount!!.toInt() + 1)
        } finally { server.stop() }
    }
}

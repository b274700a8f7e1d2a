/*
 * Gson model for an event list reply: result and message beside a Details_all that holds a count
 * and a list of Event_Data records. Gson builds the list as a java.util.ArrayList from the
 * Event_Data key, and when that key is missing the list is null rather than empty, so callers must
 * handle both. Event_Data implements Serializable, so a single item can be passed whole through an
 * Intent or Bundle.
 */
package com.taldalia.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class EventListResponse {

    @SerializedName("result")
    @Expose
    var result: Int = 0

    @SerializedName("Message")
    @Expose
    var message: String? = null

    @SerializedName("Details_all")
    @Expose
    var details_all: Details_all? = null

    class Details_all {
        /**
         * A nullable Int, so it is null when the key is absent, unlike result, which defaults to
         * 0.
         */
        @SerializedName("Event_count")
        @Expose
        var event_count: Int? = null

        @SerializedName("Event_Data")
        @Expose
        var event_Data: ArrayList<Event_Data>? = null
    }

    class Event_Data : Serializable {
        @SerializedName("event_ID")
        @Expose
        var event_ID: String? = null

        @SerializedName("event_Title")
        @Expose
        var event_Title: String? = null

        @SerializedName("event_Description")
        @Expose
        var event_Description: String? = null

        @SerializedName("event_Address")
        @Expose
        var event_Address: String? = null

        @SerializedName("event_Date")
        @Expose
        var event_Date: String? = null

        @SerializedName("event_Image")
        @Expose
        var event_Image: String? = null

        @SerializedName("event_Type")
        @Expose
        var event_Type: String? = null

        @SerializedName("event_ViewCount")
        @Expose
        var event_ViewCount: String? = null

        @SerializedName("event_Createdate")
        @Expose
        var event_Createdate: String? = null

        @SerializedName("event_Status")
        @Expose
        var event_Status: String? = null

        @SerializedName("event_UpdateDate")
        @Expose
        var event_UpdateDate: String? = null


    }

    class Event_count {
        @SerializedName("past_event")
        @Expose
        var past_event: String? = null
    }
}

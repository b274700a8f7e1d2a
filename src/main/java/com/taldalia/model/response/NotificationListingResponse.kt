/*
 * Holds the Gson-parsed reply for a notification list: Message text, an integer result and a list
 * of Notificationlist summaries. Each summary carries the detail record's keys except image,
 * update date and user ID.
 */
package com.taldalia.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationListingResponse {
    @SerializedName("Notificationlist")
    @Expose
    var notificationlist: List<Notificationlist>? = null

    @SerializedName("Message")
    @Expose
    var message: String? = null

    @SerializedName("result")
    @Expose
    var result: Int = 0

    class Notificationlist {
        @SerializedName("notification_CreateDate")
        @Expose
        var notification_CreateDate: String? = null

        @SerializedName("notification_Message")
        @Expose
        var notification_Message: String? = null

        @SerializedName("notification_Title")
        @Expose
        var notification_Title: String? = null

        @SerializedName("notification_ID")
        @Expose
        var notification_ID: String? = null

        @SerializedName("notification_Status")
        @Expose
        var notification_Status: String? = null

        @SerializedName("notification_Type")
        @Expose
        var notification_Type: String? = null

    }
}

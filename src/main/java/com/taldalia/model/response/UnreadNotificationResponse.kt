/*
 * Holds the Gson-parsed unread-notification reply: Message text, an integer result and the unread
 * value, kept as a string.
 */
package com.taldalia.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UnreadNotificationResponse {
    @SerializedName("Message")
    @Expose
    var message: String? = null

    @SerializedName("result")
    @Expose
    var result: Int = 0

    @SerializedName("UnreadNotification")
    @Expose
    var unreadNotification: String? = null
}

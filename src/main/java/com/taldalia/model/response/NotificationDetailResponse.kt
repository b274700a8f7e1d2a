/*
 * Holds the Gson-parsed reply for one notification: a top-level Message text and an integer result
 * next to one nested NotificationDetail record whose fields are all nullable strings. Gson fills
 * the private fields directly by reflection, and callers read or replace them only through the
 * explicit get and set functions.
 */
package com.taldalia.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationDetailResponse {
    @SerializedName("NotificationDetail")
    @Expose
    private var notificationDetail: NotificationDetail? = null

    @SerializedName("Message")
    @Expose
    private var message: String? = null

    /**
     * Gson matches these keys case-sensitively, so "result" and "Message" must keep their exact
     * casing. result stays 0 when the key is absent, because Gson keeps the value set by the
     * no-argument constructor.
     */
    @SerializedName("result")
    @Expose
    private var result: Int = 0
    /**
     * Because the properties are private, these functions are their only accessors. Public
     * properties would generate getters and setters with these same JVM signatures.
     */
    fun getNotificationDetail(): NotificationDetail? {
        return notificationDetail
    }

    fun setNotificationDetail(notificationDetail: NotificationDetail?) {
        this.notificationDetail = notificationDetail
    }

    fun getMessage(): String? {
        return message
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun getResult(): Int {
        return result
    }

    fun setResult(result: Int) {
        this.result = result
    }

    /**
     * Dates such as notification_CreateDate and notification_UpdateDate stay as raw strings, and
     * nothing here parses them.
     */
    class NotificationDetail {
        @SerializedName("notification_CreateDate")
        @Expose
        var notification_CreateDate: String? = null

        @SerializedName("notification_Message")
        @Expose
        var notification_Message: String? = null

        @SerializedName("notification_Title")
        @Expose
        var notification_Title: String? = null

        @SerializedName("notification_Image")
        @Expose
        var notification_Image: String? = null

        @SerializedName("notification_UpdateDate")
        @Expose
        var notification_UpdateDate: String? = null

        @SerializedName("user_ID")
        @Expose
        var user_ID: String? = null

        @SerializedName("notification_Status")
        @Expose
        var notification_Status: String? = null

        @SerializedName("notification_Type")
        @Expose
        var notification_Type: String? = null

        @SerializedName("notification_ID")
        @Expose
        var notification_ID: String? = null

    }

}

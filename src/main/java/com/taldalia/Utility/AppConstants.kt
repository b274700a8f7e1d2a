/*
 * Holds app-wide values in a singleton object: a preference name, the API base address, action
 * strings and many string keys. Most are var rather than const, so any code can reassign them at
 * runtime.
 */
package com.taldalia.Utility

import android.os.Environment

object AppConstants {

    const val PREF = "event_hub"

    var URL = "https://eventhub.example/api/"
    var version = "V1/"
    var BASE_URL = URL + version
    /**
     * Declared const, unlike most of its neighbours, so its value is inlined where it is used.
     */
    const val ACTION_REFRESH = "com.notification.refresh"
    var ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE"
    var MOBILENUMBER = "mobile_number"
    var MOBILEOTP = "mobile_otp"
    var KEY_IMAGE_URL = "image_url"
    var FILLEDPROFILE = "filled_profile"
    var ISFROM = "isFrom"
    var NOTIFICATION_CHANNEL_ID = "com.eventhub.channel_id"
    var NOTIFICATION_CHANNEL_NAME = "com.eventhub.channel_name"
    var NOTIFICATION_DATA = "notification_data"
    var NOTIFICATION = "notification"
    var CURRENT_PUSH_NOTIFICATION = "notification"
    /**
     * Computed at object initialization from the external storage root with "/EventHub/Profile"
     * appended.
     */
    var PROFILE_DIRECTORY = Environment
            .getExternalStorageDirectory()
            .toString() + "/EventHub/Profile"
    var IMAGE_NAME = "EventHub_"

    const val ACTION_READ_NOTIFICATION = "action_read_notification"

    var successCode = 1

    var failureCode: Int = 0

    var USERPHONE = "user_Phone"

    var EVENT_ID = "event_ID"

    var NOTIFICATION_ID = "notification_ID"

    var EVENT_TYPE = "event_Type"

    var PAGE_NO = "pageno"

    var LIMIT = "limit"

    var EVENT_OBJECT = "event_object"

    var UPCOMING_EVENT = "upcoming_event"

    var PAST_EVENT = "past_event"

    var USER_OTP = "user_OTP"

    var USERID = "user_ID"

    var user_Image = "user_Image"

    var user_Username = "user_Username"

    var user_DOB = "user_DOB"

    var user_Address = "user_Address"

    var user_Email = "user_Email"

    var user_Zipcode = "user_Zipcode"

    var user_Status = "user_Status"

    var FB_TITLE = "fb_Title"

    var FB_DESCRIPTION = "fb_Description"

    var FB_IMAGE = "fb_Image"

    var CMSNAME = "cmsname"

    var APPNAME = "appname"

    var appversion  = "appversion"

    var app_Version = "app_Version"

    var deviceuid = "deviceuid"

    var devicetoken = "devicetoken"

    var devicename = "devicename"

    var device_Type = "device_Type"

    var ACTION_BROAD_EVENT = "event_view"

    var EVENT_VIEW_COUNT = "event_view_count"

    var ISFIRSTTIME = "isFirstTime"

}

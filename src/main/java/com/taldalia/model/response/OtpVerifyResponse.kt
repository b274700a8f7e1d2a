/*
 * Holds the Gson-parsed reply to an OTP verification: Message text, an integer result and a nested
 * User_Details_all record of user fields, each a nullable string. The nested class shares its name
 * and JSON key with the one in UpdateUserProfileResponse, but it is a separate type. Values must
 * be copied field by field to move between the two.
 */
package com.taldalia.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OtpVerifyResponse {
    @SerializedName("User_Details_all")
    @Expose
    var user_Details_all: User_Details_all? = null
     @SerializedName("result")
    @Expose
    var result: Int = 0

    @SerializedName("Message")
    @Expose
    var message: String? = null

    /**
     * Flags and dates such as user_IsProfileFilled and user_Create_At arrive as strings, and
     * nothing here converts them.
     */
    class User_Details_all {
    

        @SerializedName("user_Username")
        @Expose
        var user_Username: String? = null

        @SerializedName("user_Email")
        @Expose
        var user_Email: String? = null

        @SerializedName("user_ID")
        @Expose
        var user_ID: String? = null

        @SerializedName("user_Password")
        @Expose
        var user_Password: String? = null

        @SerializedName("user_Phone")
        @Expose
        var user_Phone: String? = null

        @SerializedName("user_PhoneVerif")
        @Expose
        var user_PhoneVerif: String? = null

        @SerializedName("user_OTP")
        @Expose
        var user_OTP: String? = null

        @SerializedName("user_DOB")
        @Expose
        var user_DOB: String? = null

        @SerializedName("user_Status")
        @Expose
        var user_Status: String? = null

        @SerializedName("user_Image")
        @Expose
        var user_Image: String? = null

        @SerializedName("user_IsProfileFilled")
        @Expose
        var user_IsProfileFilled: String? = null

        @SerializedName("user_Address")
        @Expose
        var user_Address: String? = null

        @SerializedName("user_Create_At")
        @Expose
        var user_Create_At: String? = null

        @SerializedName("user_Update_At")
        @Expose
        var user_Update_At: String? = null

    }


}

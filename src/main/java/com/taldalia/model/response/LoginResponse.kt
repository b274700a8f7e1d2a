/*
 * Gson model for a login reply: result, message and a Detail with user ID and OTP. Private setters
 * leave callers read-only access, while Gson still fills the fields by reflection.
 */
package com.taldalia.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginResponse {

    @SerializedName("result")
    @Expose
    var result: Int = 0
        private set

    @SerializedName("Message")
    @Expose
    var message: String? = null
        private set

    @SerializedName("Detail")
    @Expose
    var detail: Detail? = null
        private set

    class Detail {

        @SerializedName("user_ID")
        @Expose
        var user_ID: String? = null
            private set

        @SerializedName("user_OTP")
        @Expose
        var user_OTP: String? = null
            private set

    }
}

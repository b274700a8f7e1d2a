package com.taldalia.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RegistrationGcmResponse {
    @SerializedName("result")
    @Expose
    var result: Int = 0

    @SerializedName("Message")
    @Expose
    var Message: String? = null

    /**
     * 0 marks a deactivated user. Stays null when the key is absent.
     */
    @SerializedName("user_status")
    @Expose
    var user_status: Int? = null
}

/*
 * Gson model for a plain reply: an integer result, 0 when absent, and a message.
 */
package com.taldalia.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommonResponse {
    @SerializedName("result")
    @Expose
     var result: Int = 0

    @SerializedName("Message")
    @Expose
     var message: String? = null
}

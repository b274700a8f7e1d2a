/*
 * Gson model for a feedback reply where Details_all is a plain string, not a nested object.
 */
package com.taldalia.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FeedbackReponse {

    @SerializedName("result")
    @Expose
     var result: Int = 0

    @SerializedName("Message")
    @Expose
     var Message: String? = null

    @SerializedName("Details_all")
    @Expose
    var Details_all: String? = null
}

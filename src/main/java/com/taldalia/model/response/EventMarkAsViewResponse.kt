/*
 * Holds a reply parsed by Gson: a numeric result, a message and a view count, each matched to its
 * JSON key by @SerializedName.
 */
package com.taldalia.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EventMarkAsViewResponse {
    @SerializedName("result")
    @Expose
    var result: Int = 0

    @SerializedName("Message")
    @Expose
    var message: String? = null

    /**
     * The view count as text, e.g. "12".
     */
    @SerializedName("views")
    @Expose
    var views: String? = null
}

/*
 * Gson model for a reply holding an integer result, a message and one nested record of CMS fields.
 * Gson maps each JSON key named in @SerializedName onto its property, and keys absent from the
 * JSON keep the defaults, so result stays 0 while the strings and details_all stay null. @Expose
 * takes effect only when the Gson instance is built with excludeFieldsWithoutExposeAnnotation.
 */
package com.taldalia.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AboutResponse {

    @SerializedName("result")
    @Expose
    var result: Int = 0

    @SerializedName("Message")
    @Expose
    var Message: String? = null

    @SerializedName("Details_all")
    @Expose
    var details_all: Details_all? = null

    /**
     * Holds one record whose fields all arrive as raw strings, dates and status included, so
     * callers parse them themselves.
     */
    class Details_all {
        @SerializedName("CMS_ID")
        @Expose
        var CMS_ID: String? = null
        @SerializedName("CMS_Name")
        @Expose
        var CMS_Name: String? = null
        @SerializedName("CMS_Title")
        @Expose
        var CMS_Title: String? = null
        @SerializedName("CMS_Description")
        @Expose
        var CMS_Description: String? = null
        @SerializedName("CMS_Content")
        @Expose
        var CMS_Content: String? = null
        @SerializedName("CMS_Keyword")
        @Expose
        var CMS_Keyword: String? = null
        @SerializedName("CMS_Createdate")
        @Expose
        var CMS_Createdate: String? = null
        @SerializedName("CMS_Createby")
        @Expose
        var CMS_Createby: String? = null
        @SerializedName("CMS_Status")
        @Expose
        var CMS_Status: String? = null
        @SerializedName("CMS_Link")
        @Expose
        var CMS_Link: String? = null
        @SerializedName("CMS_Updatedate")
        @Expose
        var CMS_Updatedate: String? = null
        @SerializedName("CMS_Updateby")
        @Expose
        var CMS_Updateby: String? = null
    }
}

/*
 * Gson model for a reply that wraps store contact details and general settings under a response
 * object, beside a message and a status string. Gson fills the nested Response, Contacts and
 * General classes from the keys in @SerializedName, and any missing key leaves its property null.
 * Unlike the other models here, these fields carry no @Expose, so a Gson instance built to exclude
 * unexposed fields would skip all of them.
 */
package com.taldalia.model.response

import com.google.gson.annotations.SerializedName

class BasicDataResponse {

    @SerializedName("response")
    var response: Response? = null
    @SerializedName("message")
    var message: String? = null
    /**
     * status is a string here, not the integer result the other models use.
     */
    @SerializedName("status")
    var status: String? = null

    class Response {
        @SerializedName("contacts")
        var contacts: Contacts? = null
        @SerializedName("general")
        var general: General? = null

    }

    class Contacts {
        @SerializedName("store_contact")
        var store_contact: String? = null
        @SerializedName("email")
        var email: String? = null
        @SerializedName("store_address")
        var store_address: String? = null
        @SerializedName("phone")
        var phone: String? = null
        @SerializedName("city")
        var city: String? = null
        @SerializedName("store_name")
        var store_name: String? = null
        @SerializedName("postcode")
        var postcode: String? = null
        @SerializedName("region_id")
        var region_id: String? = null
        @SerializedName("country_id")
        var country_id: String? = null


    }

    class General {
        @SerializedName("currency_symbol")
        var currency_symbol: String? = null
        @SerializedName("base_currency")
        var base_currency: String? = null
        @SerializedName("access_token")
        var access_token: String? = null
        @SerializedName("store_id")
        var store_id: String? = null
        @SerializedName("mediaurl")
        var mediaurl: String? = null

        @SerializedName("baseurl")
        var baseurl: String? = null


        @SerializedName("privacy-policy-url")
        var privacy_policy_url: String? = null
        @SerializedName("shipping-url")
        var shipping_url: String? = null
        @SerializedName("termsconditions-url")
        var termsconditions_url: String? = null
        @SerializedName("logo_src")
        var logo_src: String? = null
    }
}

/*
 * Declares the POST endpoints that Retrofit turns into HTTP calls. Each method returns an untyped
 * Call<Any>, so Gson yields plain maps and lists, and callers re-serialize the body and parse it
 * into a model class. Two endpoints have two methods each, one with an image part and one without.
 * create builds a new Retrofit instance and OkHttpClient on every call, so separate calls share no
 * connection pool.
 */
package com.taldalia.network

import android.content.Context
import com.taldalia.Utility.AppConstants
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * The app's HTTP API. Form requests send their HashMap as fields; multipart requests send their
 * LinkedHashMap as text parts beside the optional image part.
 */
interface ApiInterface {

    /**
     * Retrofit throws if the field map holds a null key or value.
     */
    @FormUrlEncoded
    @POST("checkAppVersion")
    fun checkVersionApi(@FieldMap params: HashMap<String, String>): Call<Any>

    @FormUrlEncoded
    @POST("userLogin")
    fun userLoginApi(@FieldMap params: HashMap<String, String>): Call<Any>

    @FormUrlEncoded
    @POST("userVerification")
    fun userVerificationApi(@FieldMap params: HashMap<String, String>): Call<Any>

    @FormUrlEncoded
    @POST("resendOtp")
    fun userResendOtpApi(@FieldMap params: HashMap<String, String>): Call<Any>

    @FormUrlEncoded
    @POST("registerDevice")
    fun getRegDeviceGCMApi(@FieldMap params: HashMap<String, String>): Call<Any>

    @FormUrlEncoded
    @POST("unlinkDevice")
    fun unLinkGCMApi(@FieldMap params: HashMap<String, String>): Call<Any>

    @FormUrlEncoded
    @POST("unreadNotificationCount")
    fun unreadNotificationCount(@FieldMap params: HashMap<String, String>): Call<Any>

    @FormUrlEncoded
    @POST("eventList")
    fun getEventListApi(@FieldMap params: HashMap<String, String>): Call<Any>

    @FormUrlEncoded
    @POST("eventDetail")
    fun getEventDetailApi(@FieldMap params: HashMap<String, String>): Call<Any>

    @FormUrlEncoded
    @POST("eventMarkAsView")
    fun checkEventMarkAsViewApi(@FieldMap params: HashMap<String, String>): Call<Any>

    /**
     * This method and the next post to the same endpoint, and a caller picks the one without an
     * image when there is no file to attach.
     */
    @Multipart
    @POST("addFeedback")
    fun AddFeedbackWithImageApi(@Part image: MultipartBody.Part, @PartMap params: LinkedHashMap<String, RequestBody>): Call<Any>

    @Multipart
    @POST("addFeedback")
    fun AddFeedbackWithOutImageApi(@PartMap params: LinkedHashMap<String, RequestBody>): Call<Any>

    @FormUrlEncoded
    @POST("getProfile")
    fun getProfileApi(@FieldMap params: HashMap<String, String>): Call<Any>

    /**
     * As with feedback, this method and the next share one endpoint and differ only in the image
     * part.
     */
    @Multipart
    @POST("updateProfile")
    fun updateprofileApi(@Part image: MultipartBody.Part, @PartMap params: LinkedHashMap<String, RequestBody>): Call<Any>

    @Multipart
    @POST("updateProfile")
    fun updateWithOutImageprofileApi(@PartMap params: LinkedHashMap<String, RequestBody>): Call<Any>

    @FormUrlEncoded
    @POST("notificationList")
    fun getNotificationListApi(@FieldMap params: HashMap<String, String>): Call<Any>

    @FormUrlEncoded
    @POST("notificationDetail")
    fun getNotificationDetailApi(@FieldMap params: HashMap<String, String>): Call<Any>

    /**
     * The CMS page to fetch is chosen by a field in params rather than by the path.
     */
    @FormUrlEncoded
    @POST("cmsPage")
    fun getAboutUsApi(@FieldMap params: HashMap<String, String>): Call<Any>

    companion object {
        /**
         * Built on AppConstants.BASE_URL as it is at the time of the call.
         */
        fun create(context: Context): ApiInterface? {
            // Retrofit requires a base URL that ends in "/", and build throws otherwise.
            return Retrofit.Builder()
                .baseUrl(AppConstants.BASE_URL)
                .client(OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiInterface::class.java)
        }
    }
}

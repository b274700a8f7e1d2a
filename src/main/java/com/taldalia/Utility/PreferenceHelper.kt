/*
 * Keeps the user's session, profile and device values in one private SharedPreferences file. Each
 * setter opens an editor, writes a single key and calls apply. Each getter reads that key back,
 * falling back to an empty string or false when the key is absent. No call order is needed, but
 * logout wipes the whole file, so every later read returns those defaults until values are written
 * again.
 */
package com.taldalia.Utility

import android.content.Context
import android.content.SharedPreferences

class PreferenceHelper(context: Context) {
    var context: Context
    var sharedPreferences: SharedPreferences

    init {
        this.context = context
        // Every instance opens the same "myPref" file whatever Context it is given, so a value
        // written through one instance can be read through any other.
        sharedPreferences = this.context.getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE)
    }

    /**
     * The key names are mutable vars. Reassigning one at runtime sends later reads and writes to a
     * different entry, while values stored under the old name stay in the file until logout clears
     * it.
     */
    companion object {
        val KEY_PREF = "myPref"
        var KEY_USER_ID = "User_id"
        var KEY_FIRST_NAME = "name"
        var KEY_EMAIL = "email"
        var KEY_MIDDLE_NAME = "middle_name"
        var KEY_LAST_NAME = "last_name"
        var KEY_USER_IMAGE = "user_image"
        var KEY_STORE_ID = "store_id"
        var KEY_BEARER_TOKEN = "bearer_token"
        var KEY_CART_SUMMARY = "cart_summary"
        var KEY_CART_ID = "cart_id"
        var KEY_COUNTRY_CODE = "country_code"
        var KEY_DEVICE_TOKEN = "device_token"
        var KEY_DEVICE_ID = "device_id"
        var KEY_IS_LOGIN = "isLoggedIn"
        var KEY_PASSWORD = "password"
        var KEY_BASIC_DATA = "basic_data"
        var KEY_PROFILE_DATA = "profile_data"
        var KEY_CHANNEL_DATA = "channel_data"
        var KEY_SELECTED_CHANNEL_ID = "channel_id"
        var KEY_NOTIFICATION_COUNT = "notification_count"
        var KEY_NOTIFICATION_UNREAD_COUNT = "notification_count"
        var KEY_IMAGE_URL = "image_url"
        var KEY_CUSTOMER_IMAGE = "customer_image"
        var KEY_DOB = "dob"
        var KEY_GENDER = "gender"
        var KEY_NATIONALITY = "nationality"
        var KEY_TELEPHONE = "telephone"
        var KEY_USER_POSITION = "user_position"
        var KEY_THIRD_PARTY_SUBSCRIPTION = "thirdparty_subscription"
        var KEY_NEWSLETTER_SUBSCRIPTION = "newlettersubscription"
        var KEY_LAST_SELECTED_DATE = "last_selected_date"
        var KEY_USER_PHONE = "user_Phone"
        var KEY_USER_PROFILE_FILLED = "user_profile_filled"
        var KEY_USER_VERIFIED = "user_verified"
        var KEY_USER_STATUS = "user_status"
        var KEY_DEVICE_MODEL = "device_model"
    }

    /**
     * The setters here all follow one pattern. apply updates the in-memory copy at once and writes
     * to disk in the background, so a getter called right after the set already returns the new
     * value.
     */
    fun setProfileData(value: String) {
        val editor = sharedPreferences.edit()
        editor.putString(KEY_PROFILE_DATA, value)
        editor.apply()
    }

    /**
     * Returns "" when nothing has been stored yet or after logout. The String? type comes from the
     * platform getString signature.
     */
    val profileData: String?
        get() {
            return sharedPreferences.getString(KEY_PROFILE_DATA, "")
        }

    fun setUserPhone(userphone: String) {
        val editor = sharedPreferences.edit()
        editor.putString(KEY_USER_PHONE, userphone)
        editor.apply()
    }

    val userPhone: String?
        get() {
            return sharedPreferences.getString(KEY_USER_PHONE, "")
        }

    /**
     * The flag is stored as text, not as a Boolean. Callers must compare strings, and an unset
     * value reads as "" rather than a false-like value.
     */
    fun setUserFilledProfile(filled: String) {
        val editor = sharedPreferences.edit()
        editor.putString(KEY_USER_PROFILE_FILLED, filled)
        editor.apply()
    }

    val userFilledProfile: String?
        get() {
            return sharedPreferences.getString(KEY_USER_PROFILE_FILLED, "")
        }

    fun setUserStatus(status: String) {
        val editor = sharedPreferences.edit()
        editor.putString(KEY_USER_STATUS, status)
        editor.apply()
    }

    val userStatus: String?
        get() {
            return sharedPreferences.getString(KEY_USER_STATUS, "")
        }

    /**
     * Same text-based flag pattern as the profile-filled value. An unset or cleared value reads
     * back as "".
     */
    fun setUserVerified(verified: String) {
        val editor = sharedPreferences.edit()
        editor.putString(KEY_USER_VERIFIED, verified)
        editor.apply()
    }

    val userVerified: String?
        get() {
            return sharedPreferences.getString(KEY_USER_VERIFIED, "")
        }


    fun setUserId(value: String) {
        val editor = sharedPreferences.edit()
        editor.putString(KEY_USER_ID, value)
        editor.apply()
    }

    val userId: String?
        get() {
            return sharedPreferences.getString(KEY_USER_ID, "")
        }


    fun setCountryCode(value: String) {
        val editor = sharedPreferences.edit()
        editor.putString(KEY_COUNTRY_CODE, value)
        editor.apply()
    }

    val countryCode: String?
        get() {
            return sharedPreferences.getString(KEY_COUNTRY_CODE, "")
        }

    fun setUserImage(value: String) {
        val editor = sharedPreferences.edit()
        editor.putString(KEY_USER_IMAGE, value)
        editor.apply()
    }

    val userImage: String?
        get() {
            return sharedPreferences.getString(KEY_USER_IMAGE, "")
        }

    fun setDeviceToken(value: String) {
        val editor = sharedPreferences.edit()
        editor.putString(KEY_DEVICE_TOKEN, value)
        editor.apply()
    }

    val deviceToken: String?
        get() {
            return sharedPreferences.getString(KEY_DEVICE_TOKEN, "")
        }

    fun setDeviceID(value: String) {
        val editor = sharedPreferences.edit()
        editor.putString(KEY_DEVICE_ID, value)
        editor.apply()
    }


    val deviceID: String?
        get() {
            return sharedPreferences.getString(KEY_DEVICE_ID, "")
        }

    fun setDeviceModel(value: String) {
        val editor = sharedPreferences.edit()
        editor.putString(KEY_DEVICE_MODEL, value)
        editor.apply()
    }


    val deviceModel: String?
        get() {
            return sharedPreferences.getString(KEY_DEVICE_MODEL, "")
        }

    /**
     * Defaults to false when the key is missing, so a fresh install or a file cleared by logout
     * reads as logged out.
     */
    val isLoggedIn: Boolean
        get() = sharedPreferences.getBoolean(KEY_IS_LOGIN, false)

    fun setIsLoggedIn(flag: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(KEY_IS_LOGIN, flag)
        editor.apply()
    }

    /**
     * clear removes every key in the file, not only the login fields. The device token, device ID,
     * device model and country code are erased too, so afterwards each string getter returns ""
     * and isLoggedIn returns false.
     */
    fun logout() {
        val editor = sharedPreferences.edit()
        editor.clear()
        editor.apply()
    }
}

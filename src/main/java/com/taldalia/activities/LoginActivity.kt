package com.taldalia.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.taldalia.R
import com.taldalia.Utility.AppConstants
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.Utility.Utility
import com.taldalia.interfaces.ApiCallback
import com.taldalia.model.response.LoginResponse
import com.taldalia.network.ApiInterface
import com.taldalia.network.ApiParser

import java.util.HashMap

import retrofit2.Call
import retrofit2.Response

class LoginActivity : AppCompatActivity(),View.OnClickListener {
    lateinit var img_dawer_click:ImageView
    lateinit var txt_name_toolbar:TextView
    lateinit var img_right:ImageView
    lateinit var pref: PreferenceHelper

    lateinit var btnLogin :AppCompatButton
    lateinit var etPhoneNumber :EditText
    lateinit var context:Context

    /**
     * Filled by setdata; stays null until then.
     */
    private var firebaseInstanceId: FirebaseInstanceId?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setToolbar()
        init()
    }

    fun setToolbar(){
        img_dawer_click = findViewById(R.id.img_dawer_click)
        img_right = findViewById(R.id.img_right)
        txt_name_toolbar = findViewById(R.id.txt_name_toolbar)
        img_dawer_click.setVisibility(View.GONE)
        img_right.setVisibility(View.GONE)
        txt_name_toolbar.setText(getString(R.string.login))
    }

    fun init(){
        context = this
        pref = PreferenceHelper(context)
        btnLogin = findViewById(R.id.btnLogin)
        etPhoneNumber = findViewById(R.id.etPhoneNumber)
        btnLogin.setOnClickListener(this)
        // Runs on every creation, so the device values are saved before any login attempt.
        setdata()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btnLogin ->{
                Utility.hideKeyboard(context)
                // Exactly 10 characters calls the API; for example "98765" (5 characters) shows
                // error_mobile_number, and an empty field shows empty_mobile_number. More than 10
                // matches no branch, so nothing happens.
                if (etPhoneNumber.length() == 10) {
                    apiLogIn(etPhoneNumber.text.toString())
                } else if (etPhoneNumber.getText().toString().length != 0 && etPhoneNumber.length() < 10) {
                    Utility.showSnackbar(btnLogin, getString(R.string.error_mobile_number), Snackbar.LENGTH_SHORT)
                } else if (etPhoneNumber.getText().toString().length == 0) {
                    Utility.showSnackbar(btnLogin, getString(R.string.empty_mobile_number), Snackbar.LENGTH_SHORT)
                }
            }
        }
    }

    private fun  apiLogIn(number:String) {
        try {
            // If create returns null, no request is sent and the user sees no message.
            val api: ApiInterface? = ApiInterface.create(context)
            if (api != null) {
                val gson = Gson()
                val hashMap = HashMap<String, String>()
                // The request body has the single key USERPHONE.
                hashMap.put(AppConstants.USERPHONE, number)
                val call: Call<Any> = api.userLoginApi(hashMap)
                Log.d("REQUEST", gson.toJson(hashMap))
                ApiParser(context).callApiRequest(call, false, loginApiCallback, null)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Built when the activity is constructed, but it only reads `context` and `pref` when a
     * response arrives, after init has set them.
     */
    val loginApiCallback = object : ApiCallback {
        override fun onResponse(call: Call<Any>, response: Response<Any>?) {
            if(response != null) {
                try {
                    Log.e("Response", Gson().toJson(response.body()!!))
                    // The body is typed Any, so it is turned back into JSON and parsed again as
                    // LoginResponse.
                    val data: LoginResponse = Gson().fromJson(Gson().toJson(response.body()!!), LoginResponse::class.java)
                    // The user id is saved before navigation. The number passed on is read from
                    // the field at response time, not the one that was sent.
                    if (data.result == AppConstants.successCode) {
                        saveData(data)
                        val intent = Intent(this@LoginActivity, OtpVerificationActivity::class.java)
                        intent.putExtra(AppConstants.MOBILENUMBER, etPhoneNumber.text.toString())
                        intent.putExtra(AppConstants.MOBILEOTP,data.detail!!.user_OTP)
                        startActivity(intent)
                    } else
                        Utility.showDialog(context, data.message!!)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
        override fun onFailure(call: Call<Any>, t: Throwable) {
            // Falls back to toString when the throwable has no message.
            Utility.showToast(context, t.message ?: t.toString())
        }
    }

    fun saveData(loginResponse: LoginResponse) {
        // A missing detail or user id throws here. The exception reaches the callback's catch, so
        // the OTP screen is not opened.
        var user_ID = loginResponse.detail!!.user_ID
        pref.setUserId(user_ID!!)
    }

    fun setdata(){
        firebaseInstanceId = FirebaseInstanceId.getInstance()
        // getToken can return null before Firebase has issued a token, and then no token is
        // stored. Each call to getToken is a separate lookup.
        if (firebaseInstanceId!!.getToken() != null) {
            Log.d("DeviceToken", "DeviceToken==" + firebaseInstanceId!!.getToken()!!)

            pref.setDeviceToken(firebaseInstanceId!!.getToken()!!)

        }

        try {
            // A failure reading ANDROID_ID or storing these values is only logged.
            val deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
            pref.setDeviceID(deviceId)
            pref.setDeviceModel(Build.MODEL)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }
}

/*
 * Checks a four-character code typed on this screen against the server and, on success, stores the
 * returned user details and opens HomeActivity as a fresh task. onCreate builds the toolbar, reads
 * the phone number and code extras from the launching Intent, then wires the views, the pin layout
 * callback and a 60-second countdown that keeps the resend link hidden. Verify and resend clicks
 * each build a request map keyed by the stored user id and hand it to ApiParser with one of two
 * callback objects. Those callbacks re-parse the untyped body through Gson into a response model
 * and show the server's message.
 */
package com.taldalia.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.taldalia.R
import com.taldalia.Utility.AppConstants
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.Utility.Utility
import com.taldalia.classes.PinCodeLayout
import com.taldalia.interfaces.ApiCallback
import com.taldalia.model.response.CommonResponse
import com.taldalia.model.response.OtpVerifyResponse
import com.taldalia.network.ApiInterface
import com.taldalia.network.ApiParser

import java.util.HashMap

import retrofit2.Call
import retrofit2.Response

class OtpVerificationActivity : AppCompatActivity(), View.OnClickListener {
    lateinit var context: Context
    lateinit var btnVerify: Button
    lateinit var pinCodeLayout: PinCodeLayout
    lateinit var coordinateLayout: CoordinatorLayout
    lateinit var tvTitle: TextView
    lateinit var tvNumber: TextView
    lateinit var tvEnterCode: TextView
    lateinit var tvResend: TextView
    lateinit var pref: PreferenceHelper
    /**
     * Stays empty when the Intent lacks the extra, so the screen then shows just "+91 " and resend
     * sends an empty phone value.
     */
    var mobile_number: String = ""
    var current_otp: String = ""
    /**
     * Last code read from the pin layout; set by the pin callback and the Verify click, and
     * cleared after a rejected verification.
     */
    var otpCode: String = ""
    /**
     * Nullable because it is assigned only when resendCountdownTimer runs; onDestroy's ?. skips a
     * timer that was never created.
     */
    var countDownTimer: CountDownTimer? = null
    lateinit var img_dawer_click: ImageView
    lateinit var img_right: ImageView
    lateinit var txt_name_toolbar: TextView
    lateinit var ivLeft: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_verification)
        context = this
        pref = PreferenceHelper(context)
        setToolbar()
        // loadBundle must run before init, because init copies mobile_number into tvNumber once;
        // swapping them would show an empty number.
        loadBundle()
        init()
    }

    fun loadBundle() {
        if (intent.hasExtra(AppConstants.MOBILENUMBER)) {
            // getStringExtra returns null when the extra exists but is not a String, so !! would
            // throw here in that case.
            mobile_number = intent.getStringExtra(AppConstants.MOBILENUMBER)!!
        }
        if (intent.hasExtra(AppConstants.MOBILEOTP)) {
            current_otp = intent.getStringExtra(AppConstants.MOBILEOTP)!!
        }
    }

    fun setToolbar() {
        img_dawer_click = findViewById<ImageView>(R.id.img_dawer_click)
        img_right = findViewById<ImageView>(R.id.img_right)
        txt_name_toolbar = findViewById<TextView>(R.id.txt_name_toolbar)

        img_dawer_click.setVisibility(View.VISIBLE)
        img_dawer_click.setImageResource(R.drawable.back_icon)
        img_right.setVisibility(View.GONE)
        txt_name_toolbar.setText(getString(R.string.verify_mobile))
        // The toolbar back icon reaches onClick's img_dawer_click branch, which only finishes the
        // activity.
        img_dawer_click.setOnClickListener(this)
    }

    fun init() {
        pinCodeLayout = findViewById<PinCodeLayout>(R.id.pin_layout)
        coordinateLayout = findViewById<CoordinatorLayout>(R.id.coordinateLayout)
        tvNumber = findViewById<TextView>(R.id.tvNumber)
        tvEnterCode = findViewById<TextView>(R.id.tvEnterCode)
        tvResend = findViewById<TextView>(R.id.tvResend)
        tvResend.setOnClickListener(this)
        tvResend.setTextColor(resources.getColor(R.color.black))
        // ContextCompat.getColor is used from API 23 up; older versions fall back to the older
        // resources.getColor call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvResend.setTextColor(ContextCompat.getColor(context, R.color.black))
        } else {
            tvResend.setTextColor(resources.getColor(R.color.black))
        }
        btnVerify = findViewById<Button>(R.id.btnVerify)
        btnVerify.setOnClickListener(this)
        tvNumber.setText("+91 " + mobile_number)
        pinLayout()
        // Started last, after tvResend and tvEnterCode are bound, since the timer hides one and
        // writes into the other.
        resendCountdownTimer()
    }

    override fun onClick(v: View?) {
        when (v!!.getId()) {
            R.id.btnVerify -> {
                try {
                    // Reads the pin text at click time. Length 4 sends it, an empty string shows
                    // provide_otp, and any other length, such as 2 characters, shows
                    // error_otp_number.
                    otpCode = pinCodeLayout.pinCodeText;
                    if (otpCode.length == 4) {
                        apiVerification(otpCode)
                    } else if (otpCode == "") {
                        Utility.showSnackbar(
                            btnVerify,
                            getString(R.string.provide_otp),
                            Snackbar.LENGTH_SHORT
                        );
                    } else {
                        Utility.showSnackbar(
                            btnVerify,
                            getString(R.string.error_otp_number),
                            Snackbar.LENGTH_SHORT
                        );
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The link is only visible after the countdown ends; tapping it sends a request but
            // does not restart the countdown.
            R.id.tvResend -> apiResendOtp()
            R.id.image_back -> {
                finish()
                Utility.hideKeyboard(context)
            }
            R.id.img_dawer_click -> {
                finish()
            }
        }
    }

    /**
     * Hides the resend link for 60 s, then shows it in blue. onDestroy cancels the countdown.
     */
    fun resendCountdownTimer() {
        tvEnterCode.setVisibility(View.VISIBLE)
        tvResend.setVisibility(View.GONE)
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds left, e.g. 45300 ms gives 45 and "(00:45)"; below ten seconds it
                // shows one digit, as in "(00:9)".
                tvEnterCode.setText("(00:" + millisUntilFinished / 1000 + ")")
            }

            // Swaps the countdown label for the resend link and colours the link blue.
            override fun onFinish() {
                tvEnterCode.setVisibility(View.GONE)
                tvResend.setVisibility(View.VISIBLE)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tvResend.setTextColor(ContextCompat.getColor(context, R.color.blue))
                } else {
                    tvResend.setTextColor(resources.getColor(R.color.blue))
                }
            }
        }.start()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    fun pinLayout() {
        pinCodeLayout.setCallBack(object : PinCodeLayout.PinCodeCallBack {
            override fun onPinCodeEntered() {
                // Only records the entered code; verification itself starts solely from the Verify
                // button.
                Log.e("Tag", pinCodeLayout.pinCodeText)
                otpCode = pinCodeLayout.pinCodeText
            }

            override fun hideProgressBar(showProgressBar: Boolean) {

            }
        })
    }

    /**
     * A null response is ignored without feedback; a null body throws on !! and is only printed by
     * the catch.
     */
    val verificationApiCallback: ApiCallback = object : ApiCallback {
        override fun onResponse(call: Call<Any>, response: Response<Any>?) {
            if (response != null) {
                try {
                    val gson = Gson()
                    Log.e("Response", gson.toJson(response.body()!!))
                    // Serialising the body back to JSON and parsing it again turns the untyped Any
                    // body into an OtpVerifyResponse.
                    val otpVerifyResponse = Gson().fromJson(gson.toJson(
                        response.body()!!
                    ),
                        OtpVerifyResponse::class.java
                    )
                    // On success, details are saved field by field and as one JSON profile, then
                    // NEW_TASK with CLEAR_TASK empties the back stack so Back from HomeActivity
                    // does not return here.
                    if (otpVerifyResponse.result == AppConstants.successCode) {
                        saveData(otpVerifyResponse.user_Details_all)
                        pref.setProfileData(Gson().toJson(otpVerifyResponse.user_Details_all))
                        val intent = Intent(context, HomeActivity::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                    } else {
                        // Clearing both otpCode and the pin layout means a following Verify tap
                        // without retyping shows provide_otp.
                        otpCode = ""
                        pinCodeLayout.setData("")
                        Utility.showToast(context, otpVerifyResponse.message!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onFailure(call: Call<Any>, t: Throwable) {
            // A Throwable with a null message is named by its class instead.
            Utility.showToast(context, t.message ?: t.toString())
        }
    }

    /**
     * A null pref.userId throws on !! inside the try, so nothing is sent and the user sees no
     * message; a null ApiInterface likewise sends nothing.
     */
    private fun apiVerification(otp: String?) {
        try {
            val req = ApiInterface.create(context)
            if (req != null) {
                val gson = Gson()
                val map: HashMap<String, String> = HashMap()
                map[AppConstants.USERID] = pref.userId!!
                map[AppConstants.USER_OTP] = otp!!
                val call = req.userVerificationApi(map)
                Log.d("REQUEST", gson.toJson(map))
                ApiParser(context).callApiRequest(call, false, verificationApiCallback, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Success shows the server message in a dialog, any other result in a toast; a null message
     * throws and is only printed.
     */
    val resendOtpApiCallback: ApiCallback = object : ApiCallback {
        override fun onResponse(call: Call<Any>, response: Response<Any>?) {
            if (response != null) {
                try {
                    val gson = Gson()
                    Log.e("Response", gson.toJson(response.body()!!))
                    val commonResponse = Gson().fromJson(gson.toJson(
                        response.body()!!
                    ),
                        CommonResponse::class.java
                    )
                    if (commonResponse.result == AppConstants.successCode) {
                        Utility.showDialog(context, commonResponse.message!!)
                    } else {
                        Utility.showToast(context, commonResponse.message!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onFailure(call: Call<Any>, t: Throwable) {
            Utility.showToast(context, t.message ?: t.toString())
        }
    }

    /**
     * Sends the stored user id with the phone number taken from the Intent.
     */
    private fun apiResendOtp() {
        try {
            val req = ApiInterface.create(context)
            if (req != null) {
                val gson = Gson()
                val map: HashMap<String, String> = HashMap()
                map[AppConstants.USERID] = pref.userId!!
                map[AppConstants.USERPHONE] = mobile_number
                val call = req.userResendOtpApi(map)
                Log.d("REQUEST", gson.toJson(map))
                ApiParser(context).callApiRequest(call, false, resendOtpApiCallback, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each !! throws on a null field, and earlier setters have already run by then; for example a
     * null user_IsProfileFilled leaves the phone saved but the flags unset, and the caller's catch
     * skips the profile save and navigation.
     */
    private fun saveData(user_Details_all: OtpVerifyResponse.User_Details_all?) {
        pref.setUserPhone(user_Details_all!!.user_Phone!!)
        pref.setUserFilledProfile(user_Details_all.user_IsProfileFilled!!)
        pref.setUserVerified(user_Details_all.user_PhoneVerif!!)
    }
}

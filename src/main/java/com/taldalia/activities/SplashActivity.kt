/*
 * Shows a full-screen splash, then opens the home or login screen once two independent conditions
 * both hold: a fixed delay has passed and the server version check has reported success. onCreate
 * starts both at the same time. The delayed runnable sets isHandlerDone, and checkVersion sends
 * the device type and version through ApiParser so that checkVersionApiCallback can set
 * isAppVersionDone. Each path then calls gotoNextScreen, which leaves the splash only when both
 * flags are set. A non-success result opens a blocking update prompt instead, and a
 * push-notification id from the launch intent is passed on to the home screen.
 */
package com.taldalia.activities

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.taldalia.R
import com.taldalia.Utility.AppConstants
import com.taldalia.Utility.CheckInternetConnection
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.Utility.Utility
import com.taldalia.interfaces.ApiCallback
import com.taldalia.model.response.CommonResponse
import com.taldalia.network.ApiInterface
import com.taldalia.network.ApiParser
import java.util.HashMap
import retrofit2.Call
import retrofit2.Response

class SplashActivity : AppCompatActivity() {

    //DECLARATION
    lateinit var pref: PreferenceHelper
    lateinit var context: Context
    lateinit var chkInternet: CheckInternetConnection
    /**
     * An empty string means no notification came with the launch; the id is forwarded only when
     * non-empty.
     */
    var notifID = ""
    /**
     * These two flags are shared by the two asynchronous paths: the delayed runnable sets
     * isHandlerDone and the version callback sets isAppVersionDone.
     */
    var isAppVersionDone = false
    var isHandlerDone = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Hide status bar and navigation bar (sticky immersive mode)
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //hide navigation bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN //hide status bar
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) //keeps bars hidden

        //INITIALIZATION
        setContentView(R.layout.activity_splash)
        context = this@SplashActivity
        pref = PreferenceHelper(context)
        // The extra is read only when present, so an ordinary launch leaves notifID empty.
        if (intent!!.hasExtra(AppConstants.CURRENT_PUSH_NOTIFICATION))
            notifID = intent!!.getStringExtra(AppConstants.CURRENT_PUSH_NOTIFICATION)!!


        // Handler() with no arguments binds to the looper of the thread running onCreate, and 3000
        // ms is the minimum time the splash stays visible.
        Handler().postDelayed({
            isHandlerDone = true
            gotoNextScreen()
        }, 3000)

        // Because this runs alongside the delay, the splash lasts for whichever finishes later:
        // the 3 seconds or the version response.
        checkVersion()

    }


    private fun gotoNextScreen() {
        // Both the delay callback and the version callback call this, and each is a no-op until
        // the other flag is also set, or once the user has left the splash with back.
        if (isHandlerDone && isAppVersionDone && !isFinishing) {
            // Any non-empty value other than "0" counts as verified: "1" goes to home, while null,
            // "" or "0" go to login.
            if (!pref.userVerified.isNullOrEmpty() && pref.userVerified != "0") {
                val mIntent = Intent(this@SplashActivity, HomeActivity::class.java)
                if (notifID != "")
                    mIntent.putExtra(AppConstants.CURRENT_PUSH_NOTIFICATION, notifID)
                startActivity(mIntent)
                finish()
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        }
    }

    val checkVersionApiCallback = object : ApiCallback {
        override fun onResponse(call: Call<Any>, response: Response<Any>?) {
            try {
                if (response != null) {
                    val gson = Gson()
                    Log.e("Response", gson.toJson(response.body()!!))

                    // The untyped body is serialised back to JSON and parsed as CommonResponse so
                    // that result and message can be read.
                    val responseMapData = Gson().fromJson(Gson().toJson(response.body()!!), CommonResponse::class.java)
                    if (responseMapData.result == AppConstants.successCode) {
                        isAppVersionDone = true
                        gotoNextScreen()
                    } else
                        showUpdateDialog(context, responseMapData.message!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // After a network failure only a toast appears; isAppVersionDone stays false, so the
        // splash remains on screen.
        override fun onFailure(call: Call<Any>, t: Throwable) {
            Utility.showToast(context, t.message ?: t.toString())
        }
    }


    /*Functions for Version code*/
    private fun showUpdateDialog(context: Context, message: String) {

        // Because the dialog is not cancelable, back would otherwise do nothing; this handles only
        // the release of an uncanceled back press and closes both the dialog and the activity.
        val builder = AlertDialog.Builder(context).setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && !event.isCanceled) {
                dialog.dismiss()
                this@SplashActivity.finish()
                return@setOnKeyListener true
            }
            false
        }
        builder.setTitle(context.resources.getString(R.string.app_name))
        builder.setMessage(message)
        builder.setCancelable(false)

        builder.setPositiveButton("UPDATE", DialogInterface.OnClickListener { di, i ->
            try {
                val packageName = this@SplashActivity.packageName
                try {
                    // The market: scheme is tried first; when no app handles it,
                    // ActivityNotFoundException switches to the web store URL.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        val alert: AlertDialog = builder.create()
        alert.show()
    }

    /*check app version*/
    private fun checkVersion() {
        try {
            // If create returns null, no request is sent and gotoNextScreen never navigates.
            val apiInterface = ApiInterface.create(context)
            if (apiInterface != null) {
                val gson = Gson()
                val params = HashMap<String, String>()
                params[AppConstants.device_Type] = getString(R.string.device_type)
                // This string is sent as the app_Version value, and the server's result code
                // decides between continuing and the update dialog.
                params[AppConstants.app_Version] = "1.2"

                val call = apiInterface.checkVersionApi(params)
                Log.d("REQUEST", gson.toJson(params))
                ApiParser(context).callApiRequestWithoutLoader(call, false, checkVersionApiCallback, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * Wraps Retrofit calls so a screen gets a loading dialog, a connectivity check and a retry screen
 * around each request. Each request method stores its call, callback and flags in fields, then
 * either enqueues the call or shows the no-internet dialog. The retry button reads those stored
 * fields back, so only the most recent request on an instance can be retried. Both dialogs are
 * built once in the init block, and every show or dismiss call reuses them.
 */
package com.taldalia.network

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.view.ContextThemeWrapper
import com.taldalia.MyApplication
import com.taldalia.R
import com.taldalia.Utility.CheckInternetConnection
import com.taldalia.Utility.Utility
import com.taldalia.interfaces.ApiCallback
import com.taldalia.interfaces.InternetDialogListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Property initializers and the init block run in declaration order, so checkInternet already
 * exists when init builds the dialogs that use it.
 */
class ApiParser(val context: Context) {

    /**
     * These fields are overwritten on every request and read by the retry button, so a later
     * request replaces the one that would be retried.
     */
    var callback: ApiCallback? = null
    var internetListener: InternetDialogListener? = null
    var call: Call<Any>? = null
    lateinit var dialog: Dialog
    lateinit var noInternetDialog: Dialog
    var isActivityRefresh: Boolean = false
    var checkInternet: CheckInternetConnection = CheckInternetConnection(context)

    /**
     * A response with code 500 does not reach the callback: only the response message is shown in
     * a dialog. Any other code, including other 4xx or 5xx codes, is passed to
     * callback.onResponse. A null response throws, is caught and printed, so the callback gets
     * neither onResponse nor onFailure.
     */
    fun callApiRequest(call: Call<Any>, isActivityRefresh: Boolean, callback: ApiCallback, internetListener: InternetDialogListener?) {
        try {
            this.callback = callback
            this.call = call
            this.isActivityRefresh = isActivityRefresh
            this.internetListener = internetListener

            Log.e("Url", call.request().url().toString())
            if (checkInternet.checkInternet()) {
                showDialog()
                call.enqueue(object : Callback<Any> {
                    override fun onResponse(call: Call<Any>, response: Response<Any>?) {
                        // The loader is dismissed before the response is handled, so a dialog
                        // shown by the callback does not appear under the loader.
                        dismissDialog()
                        try {
                            if (response == null) throw NullPointerException()
                            // Server errors are shown to the user instead of being passed on
                            if (response.code() == 500) {
                                Utility.showDialog(context,response.message())
                            } else
                                callback.onResponse(call, response)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(call: Call<Any>, t: Throwable) {
                        dismissDialog()
                        callback.onFailure(call, t)
                    }

                })
            } else {
                // The call is not enqueued here, so retrying it later runs it for the first time.
                showInternetDialog()
            }
        } catch (e: Exception) {
            // An exception thrown while setting up the request closes the loader and is only
            // printed; the callback is not told.
            dismissDialog()
            e.printStackTrace()
        }
    }

    /**
     * Works like callApiRequest but shows no loader. Its onResponse still calls dismissDialog,
     * which closes the shared loader if another request on this instance left it showing.
     */
    fun callApiRequestWithoutLoader(call: Call<Any>, isActivityRefresh: Boolean, callback: ApiCallback, internetListener: InternetDialogListener?) {
        try {
            this.callback = callback
            this.call = call
            this.isActivityRefresh = isActivityRefresh
            this.internetListener = internetListener

            Log.e("Url", call.request().url().toString())
            if (checkInternet.checkInternet()) {
                call.enqueue(object : Callback<Any> {
                    override fun onResponse(call: Call<Any>, response: Response<Any>?) {
                        dismissDialog()
                        try {
                            if (response == null) throw NullPointerException()

                            if (response.code() == 500) {
                                Utility.showDialog(context,response.message())
                            } else
                                callback.onResponse(call, response)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(call: Call<Any>, t: Throwable) {
                        callback.onFailure(call, t)
                    }

                })
            } else {
                showInternetDialog()
            }
        } catch (e: Exception) {
            dismissDialog()
            e.printStackTrace()
        }
    }

    init {
        initProcessDialog()
        initNoInternetDialog()
    }

    /**
     * The loader is not cancelable, so back presses cannot close it; only dismissDialog does. If
     * building it throws, dialog stays unset and later show or dismiss calls throw and catch an
     * exception.
     */
    fun initProcessDialog() {
        // HONEYCOMB is API 11: the Holo dialog theme is used from there on, and the older light
        // theme below it.
        val contextThemeWrapper: Context = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar)
        else
            ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar)

        try {
            dialog = Dialog(contextThemeWrapper)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.custom_loader_layout)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog.setCancelable(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The no-internet dialog is fullscreen and cancelable. Its empty cancel listener means a back
     * press just closes it, with no retry and no callback.
     */
    fun initNoInternetDialog() {
        noInternetDialog = Dialog(context, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen)
        noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        noInternetDialog.setContentView(R.layout.no_internet)
        noInternetDialog.setCancelable(true)

        val bRetry = noInternetDialog.findViewById<Button>(R.id.bRetry)
        // When retry is pressed with a connection, either the screen refreshes itself through the
        // listener, or the stored call runs again through callApiRequest. That rerun shows the
        // loader even when the request first came from callApiRequestWithoutLoader.
        bRetry.setOnClickListener {
            if (checkInternet.checkInternet()) {
                dismissInternetDialog()
                if (isActivityRefresh && internetListener != null) {
                    Log.e("Retry Click", "Activity Refresh")
                    internetListener!!.onRetryClick()
                } else {
                    Log.e("Retry Click", "Api Refresh")
                    callApiRequest(call!!, isActivityRefresh, callback!!, internetListener)
                }
            } else {
                Utility.showToast(MyApplication.context,context.resources.getString(R.string.no_internet))
            }
        }
        noInternetDialog.setOnCancelListener {
        }
    }

    /**
     * The isShowing checks in this method and the three below make repeated show or dismiss calls
     * do nothing. Exceptions are caught and printed.
     */
    fun showDialog() {
        try {
            if (!dialog.isShowing) {
                Log.d("TAG", "SHOW DIALOG")
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismissDialog() {
        try {
            if (dialog.isShowing) {
                Log.d("TAG", "DISMISS DIALOG")
                dialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showInternetDialog() {
        try {
            if (!noInternetDialog.isShowing) {
                Log.d("TAG", "SHOW DIALOG")
                noInternetDialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismissInternetDialog() {
        try {
            if (noInternetDialog.isShowing) {
                Log.d("TAG", "DISMISS DIALOG")
                noInternetDialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

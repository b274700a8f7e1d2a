/*
 * Reports whether a network connection is available for the held Context by asking
 * MyApplication.isConnectivityAvailable.
 */
package com.taldalia.Utility

import android.content.Context
import com.taldalia.MyApplication

class CheckInternetConnection(val context: Context) {

    fun checkInternet(): Boolean {
        return MyApplication.isConnectivityAvailable(context)
    }
}

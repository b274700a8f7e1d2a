/*
 * Application subclass that stores itself and its application context in companion fields when the
 * platform calls onCreate, so other code can reach them statically; both stay null before that.
 * The companion also keeps a mutable event type, starting at 1, and a check for whether the active
 * network is connected or connecting.
 */
package com.taldalia

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager

class MyApplication : Application() {


    override fun onCreate() {
        super.onCreate()
        instance = this
        context = applicationContext
    }



    companion object {

        /**
         * Reads of the instance are synchronized, and only onCreate assigns it because the setter
         * is private.
         */
        @get:Synchronized
        var instance: MyApplication? = null
            private set

        var context: Context? = null
        private var eventType = 1
        private val KEY = "EventHub"
        private val KEY_REMEMBER = "REMEMBER"
        val TAG = MyApplication::class.java.simpleName

        fun getEventType(): Int {
            return eventType
        }

        fun setEventType(eventType: Int) {
            this.eventType = eventType
        }

        fun isConnectivityAvailable(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.getActiveNetworkInfo()
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting()
        }

    }
}

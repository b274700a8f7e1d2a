package com.taldalia.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.taldalia.BuildConfig
import com.taldalia.R
import com.taldalia.Utility.AppConstants
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.Utility.Utility
import com.taldalia.fcm.NotificationUtils
import com.taldalia.fragments.AboutUsFragment
import com.taldalia.fragments.EventsFragment
import com.taldalia.fragments.FeedbackFragment
import com.taldalia.fragments.NotificationFragment
import com.taldalia.fragments.ProfileFragment
import com.taldalia.interfaces.ApiCallback
import com.taldalia.model.response.CommonResponse
import com.taldalia.model.response.RegistrationGcmResponse
import com.taldalia.model.response.UnreadNotificationResponse
import com.taldalia.network.ApiInterface
import com.taldalia.network.ApiParser

import java.util.HashMap

import retrofit2.Call
import retrofit2.Response

class HomeActivity : AppCompatActivity(), View.OnClickListener {
    lateinit var bottomNavigationView: BottomNavigationView
    var doubleBackToExitPressedOnce = false
    var notifID = ""

    lateinit var pref: PreferenceHelper
    lateinit var ctx: Context
    lateinit var txt_name_toolbar: TextView
    lateinit var img_right: ImageView
    lateinit var textUnreadCount: TextView
    lateinit var textAboutItem: TextView
    lateinit var aboutView: View
    lateinit var unreadBadgeView: View
    var unReadCount = 0
    lateinit var broadcastReceiver: BroadcastReceiver
    lateinit var broadcastReceiverRefresh: BroadcastReceiver
    /**
     * The action string must match the one used by the sender of the refresh broadcast.
     */
    internal var intentFilterRefresh = IntentFilter(AppConstants.ACTION_REFRESH)

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        loadBundle()
        // init assigns ctx and pref, so it must run before the receiver registration below, which
        // uses ctx.
        init()

        // Another screen sends this action after a notification is read, and the badge count is
        // fetched again from the server.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent!!.action == AppConstants.ACTION_READ_NOTIFICATION) {
                    unreadNotificationCount()
                }
            }
        }

        // This registration is paired with the unregister in onDestroy. Registering it anywhere
        // else would break that pairing.
        ctx.registerReceiver(broadcastReceiver, IntentFilter(AppConstants.ACTION_READ_NOTIFICATION))

        registerBroadcast()
    }

    /**
     * getIntent() is not replaced here, so init and redirectToDetail keep reading the launch
     * intent. Only this method sees the new extras. Any new intent without a push extra clears
     * notifID.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        try {
            if (intent!!.hasExtra(AppConstants.CURRENT_PUSH_NOTIFICATION)) {
                disableShiftMode(bottomNavigationView)
                try {
                    if (intent.hasExtra(AppConstants.CURRENT_PUSH_NOTIFICATION)) {
                        // A null extra throws on the non-null assertion. The inner catch keeps the
                        // previous notifID, and the tab switch below still runs.
                        notifID = intent.getStringExtra(AppConstants.CURRENT_PUSH_NOTIFICATION)!!
                    } else {
                        notifID = ""
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                bottomNavigationView.selectedItemId = R.id.item_notifcations
                img_right.visibility = View.VISIBLE
            } else {
                notifID = ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun init() {
        ctx = this@HomeActivity
        pref = PreferenceHelper(ctx)

        txt_name_toolbar = findViewById(R.id.txt_name_toolbar)
        img_right = findViewById(R.id.img_right)
        txt_name_toolbar.setText(getString(R.string.tab_events))
        bottomNavigationView = findViewById(R.id.navigation)

        img_right.visibility = View.VISIBLE
        img_right.setOnClickListener(this)

        // The child indexes below follow the item order in the navigation menu. Reordering the
        // menu moves the badges, and a menu with fewer than five items makes the cast on index 4
        // throw.
        val menuView = bottomNavigationView.getChildAt(0) as BottomNavigationMenuView

        // Badge views are attached to the notifications and about tabs
        val itemNotifications = menuView.getChildAt(4) as BottomNavigationItemView
        val itemAbout = menuView.getChildAt(2) as BottomNavigationItemView

        unreadBadgeView = LayoutInflater.from(ctx).inflate(R.layout.custom_action_item_layout, bottomNavigationView, false)
        aboutView = LayoutInflater.from(ctx).inflate(R.layout.custom_about_item_layout, bottomNavigationView, false)
        textUnreadCount = unreadBadgeView.findViewById(R.id.tvCartBadge)
        itemNotifications.addView(unreadBadgeView)
        // The badge stays hidden until the unread-count response reports a count above zero.
        textUnreadCount.visibility = View.GONE
        textAboutItem = aboutView.findViewById(R.id.tvaboutText)
        itemAbout.addView(aboutView)

        // Each selection creates a new fragment instance and replaces the current one. The about
        // label is white only while the about tab is selected and grey on every other tab.
        bottomNavigationView.setOnNavigationItemSelectedListener(
                object : BottomNavigationView.OnNavigationItemSelectedListener {
                    override fun onNavigationItemSelected(item: MenuItem): Boolean {
                        when (item.itemId) {
                            R.id.item_about -> {
                                setFragment(AboutUsFragment())
                                txt_name_toolbar.setText(getString(R.string.about_title))
                                textAboutItem.setTextColor(ContextCompat.getColor(ctx, R.color.white))
                            }
                            R.id.item_feedback -> {
                                setFragment(FeedbackFragment())
                                txt_name_toolbar.setText(getString(R.string.tab_feedback))
                                textAboutItem.setTextColor(ContextCompat.getColor(ctx, R.color.grey_text_color))
                            }
                            R.id.item_events -> {
                                setFragment(EventsFragment())
                                txt_name_toolbar.setText(getString(R.string.tab_events))
                                textAboutItem.setTextColor(ContextCompat.getColor(ctx, R.color.grey_text_color))
                            }
                            R.id.item_profile -> {
                                setFragment(ProfileFragment())
                                txt_name_toolbar.setText(getString(R.string.tab_profile))
                                textAboutItem.setTextColor(ContextCompat.getColor(ctx, R.color.grey_text_color))
                            }
                            R.id.item_notifcations -> {
                                setFragment(NotificationFragment())
                                txt_name_toolbar.setText(getString(R.string.tab_notifications))
                                textAboutItem.setTextColor(ContextCompat.getColor(ctx, R.color.grey_text_color))
                            }
                        }
                        return true
                    }
                })


        // The starting tab is chosen in priority order: a push extra, then the first-time flag,
        // then the saved profile flag. Setting selectedItemId fires the listener registered above,
        // which loads the fragment, so the listener must be set first.
        try {
            if (intent.hasExtra(AppConstants.CURRENT_PUSH_NOTIFICATION)) {
                disableShiftMode(bottomNavigationView)
                try {
                    if (intent.hasExtra(AppConstants.CURRENT_PUSH_NOTIFICATION)) {
                        notifID = intent.getStringExtra(AppConstants.CURRENT_PUSH_NOTIFICATION)!!
                    } else {
                        notifID = ""
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                bottomNavigationView.selectedItemId = R.id.item_notifcations
                img_right.visibility = View.VISIBLE
            } else if (intent.hasExtra(AppConstants.ISFIRSTTIME) ){
                disableShiftMode(bottomNavigationView)
                bottomNavigationView.selectedItemId = R.id.item_about
                img_right.visibility = View.VISIBLE
                // Device registration runs on the first-time path and the completed-profile path,
                // but not when opening from a push.
                apiAppRegistration()
            } else {
               // A null, empty or "0" profile flag hides the bottom navigation and the toolbar
               // menu, which leaves the profile screen as the only one reachable. Device
               // registration is skipped on this path.
                if(!pref.userFilledProfile.isNullOrEmpty()){
                    if( pref.userFilledProfile != "0"){
                        disableShiftMode(bottomNavigationView)
                        bottomNavigationView.selectedItemId = R.id.item_events
                        img_right.visibility = View.VISIBLE
                        apiAppRegistration()
                    }
                    else{
                        // The profile tab is selected so ProfileFragment is loaded, even though
                        // the navigation bar is hidden.
                        bottomNavigationView.visibility = View.GONE
                        bottomNavigationView.selectedItemId = R.id.item_profile
                        img_right.visibility = View.INVISIBLE
                    }

                }
                else{
                    bottomNavigationView.visibility = View.GONE
                    bottomNavigationView.selectedItemId = R.id.item_profile
                    img_right.visibility = View.INVISIBLE
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * This reads getIntent(), the intent that launched the activity, and always switches to the
     * notifications tab, even when that intent has no push extra.
     */
    public fun redirectToDetail() {
        disableShiftMode(bottomNavigationView)
        try {
            if (intent.hasExtra(AppConstants.CURRENT_PUSH_NOTIFICATION)) {
                notifID = intent.getStringExtra(AppConstants.CURRENT_PUSH_NOTIFICATION)!!
            } else {
                notifID = ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        bottomNavigationView.selectedItemId = R.id.item_notifcations
        img_right.visibility = View.VISIBLE
    }

    /**
     * The badge is refreshed every time the screen becomes visible, in addition to the two
     * broadcast triggers.
     */
    override fun onResume() {
        super.onResume()
        unreadNotificationCount()
    }

    fun setFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // replace without addToBackStack, so back never steps through earlier tabs and goes
        // straight to the exit check.
        fragmentTransaction.replace(R.id.frame_layout, fragment)
        fragmentTransaction.commit()
    }

    fun loadBundle() {
        try {
            if(intent.hasExtra(AppConstants.FILLEDPROFILE)) {
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A second back press within 2000 ms exits. After that the flag resets and the next press only
     * shows the toast again.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }
        this.doubleBackToExitPressedOnce = true
        Utility.showToast(this, getString(R.string.back_msg))
        // The delayed reset is posted to the main thread, so it cannot race the flag check in this
        // method.
        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    /**
     * Reflection on the private field "mShiftingMode". If that field is absent, the exception is
     * swallowed and the tabs keep their default shifting behaviour.
     */
    @SuppressLint("RestrictedApi")
    fun disableShiftMode(view: BottomNavigationView) {
        val menuView = view.getChildAt(0) as BottomNavigationMenuView

        try {
            val shiftingMode = menuView.javaClass.getDeclaredField("mShiftingMode")

            // Accessibility is switched off again after the write, so later reflective access must
            // re-enable it.
            shiftingMode.isAccessible = true
            shiftingMode.setBoolean(menuView, false)
            shiftingMode.isAccessible = false

            for (i in 0 until menuView.childCount) {
                val item = menuView.getChildAt(i) as BottomNavigationItemView
                item.setShifting(false)

                // set once again checked value, so view will be updated

                item.setChecked(item.itemData!!.isChecked)
            }
        } catch (e: NoSuchFieldException) {

        } catch (e: IllegalAccessException) {

        }

    }

    override fun onClick(v: View) {
        if (v.id == R.id.img_right) {
            val popup = PopupMenu(this, img_right)
            popup.menuInflater.inflate(R.menu.logout, popup.menu)
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.logout_menu -> {
                        Utility.hideKeyboard(ctx)
                        val message = getString(R.string.logout_message)
                        showLogoutDialog(ctx, message)
                    }
                    R.id.share_menu -> try {
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        shareIntent.type = "text/plain"
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                        var shareMessage = "\nDownload Ravi Mehta app from Play Store\n\n"
                        // The store link is built from APPLICATION_ID, so it always matches the
                        // package of the running build.
                        shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID + "\n\n"
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                        startActivity(Intent.createChooser(shareIntent, "choose one"))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                true
            }
            popup.show()
        }
    }

    /**
     * "Yes" does not log out locally. It asks the server to unlink the device, and logout() runs
     * only when that call returns successCode.
     */
    private fun showLogoutDialog(context: Context, message: String) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(message)
        builder.setPositiveButton("Yes", object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                di.dismiss()
                try {
                    apiUnLinkRegistration()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        builder.setNegativeButton("No", object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                di.dismiss()
            }
        })

        val alert = builder.create()
        alert.show()
    }

    /**
     * CLEAR_TASK with NEW_TASK leaves LoginActivity as the only activity in the task, so back
     * cannot return to this screen.
     */
    fun logout() {
        NotificationUtils.clearNotifications(ctx)
        pref.logout()
        NotificationUtils.clearNotifications(ctx)
        var intent = Intent(ctx, LoginActivity::class.java)
        intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK or
                Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }


    /**
     * If any required preference is null, the non-null assertion throws, the catch swallows it,
     * and no request is sent. A null request interface also sends nothing.
     */
    private fun apiAppRegistration() {
        try {
            val requestInterface = ApiInterface.create(ctx)
            if (requestInterface != null) {
                val callResponse: Call<Any>
                var gson = Gson()
                val obj = HashMap<String, String>()
                obj[AppConstants.USERID] = pref.userId!!
                obj[AppConstants.APPNAME] = getString(R.string.app_name)
                obj[AppConstants.appversion] = "1.2"
                obj[AppConstants.deviceuid] = pref.deviceID!!
                obj[AppConstants.devicename] = pref.deviceModel!!
                obj[AppConstants.devicetoken] = pref.deviceToken!!
                callResponse = requestInterface.getRegDeviceGCMApi(obj)
                Log.d("REQUEST", gson.toJson(obj))
                ApiParser(ctx).callApiRequest(callResponse, false, appRegApiCallback, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Only the user id and device id are sent. A missing value throws before the request is built,
     * and the catch swallows it.
     */
    private fun apiUnLinkRegistration() {
        try {
            val requestInterface = ApiInterface.create(ctx)
            if (requestInterface != null) {
                val callResponse: Call<Any>
                var gson = Gson()
                val obj = HashMap<String, String>()
                obj[AppConstants.USERID] = pref.userId!!
                obj[AppConstants.deviceuid] = pref.deviceID!!
                callResponse = requestInterface.unLinkGCMApi(obj)
                Log.d("REQUEST", gson.toJson(obj))
                ApiParser(ctx).callApiRequest(callResponse, false, appUnLinkRegApiCallback, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    val appRegApiCallback = object : ApiCallback {
        override fun onResponse(call: Call<Any>, response: Response<Any>?) {
            if (response != null) {
                try {
                    val gsonRes = Gson()
                    Log.e("Response", gsonRes.toJson(response.body()!!))
                    // The body is typed Any, so it is serialized back to JSON and parsed into the
                    // typed response.
                    val result = gsonRes.fromJson(Gson().toJson(response.body()!!), RegistrationGcmResponse::class.java)
                    if (result.result == AppConstants.successCode) {
                    } else {
                        Utility.showToast(ctx, result.Message!!)
                    }

                    // This check runs whatever the result code is, so a deactivated user can see
                    // both the toast and this dialog.
                    if (result.user_status == 0) {
                        showDeactiveDialog(ctx, result.Message!!)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onFailure(call: Call<Any>, t: Throwable) {
            Utility.showToast(ctx, t.message ?: t.toString())
        }
    }

    val appUnLinkRegApiCallback = object : ApiCallback {
        override fun onResponse(call: Call<Any>, response: Response<Any>?) {
            if (response != null) {
                try {
                    val gsonRes = Gson()
                    Log.e("Response", gsonRes.toJson(response.body()!!))
                    val result = gsonRes.fromJson(Gson().toJson(response.body()!!), CommonResponse::class.java)
                    // Local logout happens only after the server confirms the unlink. On any other
                    // result the session stays and the server message is shown.
                    if (result.result == AppConstants.successCode) {
                        logout()
                    } else {
                        Utility.showToast(ctx, result.message!!)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onFailure(call: Call<Any>, t: Throwable) {
            Utility.showToast(ctx, t.message ?: t.toString())
        }
    }


    private fun unreadNotificationCount() {
        try {
            val requestInterface = ApiInterface.create(ctx)
            if (requestInterface != null) {
                val callResponse: Call<Any>
                var gson = Gson()
                val obj = HashMap<String, String>()
                obj[AppConstants.USERID] = pref.userId!!
                callResponse = requestInterface.unreadNotificationCount(obj)
                Log.d("UNREAD_COUNT_REQUEST", gson.toJson(obj))
                ApiParser(ctx).callApiRequestWithoutLoader(callResponse, false, unreadNotificationApiCallback, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    val unreadNotificationApiCallback = object : ApiCallback {
        override fun onResponse(call: Call<Any>, response: Response<Any>?) {
            if (response != null) {
                try {
                    val gsonRes = Gson()
                    Log.e("Response", gsonRes.toJson(response.body()!!))
                    val result = gsonRes.fromJson(Gson().toJson(response.body()!!), UnreadNotificationResponse::class.java)
                    if (result.result == AppConstants.successCode) {
                        // The count is converted through its text, so it must read as a plain
                        // integer, e.g. "3" gives 3. Text like "3.0" throws NumberFormatException,
                        // the catch below handles it, and the badge keeps its last state.
                        unReadCount = result.unreadNotification.toString().toInt()
                        // Zero or a negative count hides the badge instead of showing a number.
                        if (unReadCount > 0) {
                            textUnreadCount.visibility = View.VISIBLE
                            textUnreadCount.text = unReadCount.toString()
                        } else {
                            textUnreadCount.visibility = View.GONE
                        }
                    } else {
                        Utility.showToast(ctx, result.message!!)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onFailure(call: Call<Any>, t: Throwable) {
            Utility.showToast(ctx, t.message ?: t.toString())
        }
    }

    fun registerBroadcast() {
        broadcastReceiverRefresh = object : BroadcastReceiver() {

            override fun onReceive(context: Context, intent: Intent) {
                unreadNotificationCount()
            }
        }
        registerReceiver(broadcastReceiverRefresh, intentFilterRefresh)
    }

    /**
     * Both receivers registered in onCreate are released here. Registering either one again
     * elsewhere would need a matching unregister.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(broadcastReceiverRefresh)
        unregisterReceiver(broadcastReceiver)

    }
    /**
     * setCancelable(false) blocks outside touches, but the key listener still closes the dialog
     * when back is released. Back therefore dismisses it without unlinking, and only OK calls the
     * unlink API.
     */
    private fun showDeactiveDialog(context: Context, message: String) {
        val builder = AlertDialog.Builder(context)
                .setOnKeyListener(object : DialogInterface.OnKeyListener {
                    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && !event.isCanceled) {
                            dialog.dismiss()
                            return true
                        }
                        return false
                    }
                })
        builder.setTitle(context.getResources().getString(R.string.app_name))
        builder.setMessage(message)
        builder.setCancelable(false)

        builder.setPositiveButton(getString(R.string.ok),
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        try {
                            apiUnLinkRegistration()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })

        val alert = builder.create()
        alert.show()
    }
}

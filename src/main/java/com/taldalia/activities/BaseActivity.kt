/*
 * Abstract activity that gives each subclass a navigation-drawer screen with a toolbar, a fragment
 * container and a drawer list. The subclass supplies the layout through getLayoutId. onCreate
 * binds the drawer views, fills the drawer RecyclerView from two resource arrays and loads the
 * stored user image. Drawer taps come back through onDrawerClick, which replaces the shown
 * fragment and retitles the toolbar. The setDrawer flag decides whether the toolbar icon opens the
 * drawer or finishes the activity, and setDrawerType applies that flag and picks the first
 * fragment.
 */
package com.taldalia.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationView
import com.taldalia.MyApplication
import com.taldalia.R
import com.taldalia.Utility.CheckInternetConnection
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.Utility.Utility
import com.taldalia.adapter.DrawerAdapter
import com.taldalia.fragments.AboutUsFragment
import com.taldalia.fragments.NotificationFragment
import com.taldalia.fragments.ProfileFragment
import com.taldalia.interfaces.DrawerItemClick
import com.taldalia.interfaces.InternetDialogListener

import de.hdodenhof.circleimageview.CircleImageView

abstract class BaseActivity : AppCompatActivity(), DrawerItemClick, InternetDialogListener {
    /**
     * True means drawer mode, showing AboutUsFragment with the drawer icon. False means a locked
     * back mode, showing ProfileFragment, where the toolbar icon finishes the activity. The click
     * handler reads the flag on every tap, so a later setDrawerType call changes what the icon
     * does.
     */
    var setDrawer: Boolean = true
    lateinit var context: Context
    lateinit var tvUserName: TextView
    lateinit var ivUserImage: CircleImageView
    lateinit var navView: NavigationView
    lateinit var drawer_layout: DrawerLayout
    lateinit var rvDrawer: RecyclerView
    lateinit var ivAppIcon: ImageView
    /**
     * Passed to DrawerAdapter together with drawerTitles; both are read from resource arrays in
     * onCreate.
     */
    lateinit var drawerImages: TypedArray
    lateinit var drawerTitles: Array<String>
    lateinit var drawerAdapter: DrawerAdapter
    lateinit var checkInternet: CheckInternetConnection
    lateinit var preferenceHelper: PreferenceHelper

    @SuppressLint("Recycle")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        // Must run before any findViewById below. The subclass layout must contain nav_view,
        // drawer_layout, img_dawer_click, txt_name_toolbar and fragment_container, or the non-null
        // assignments fail.
        setContentView(getLayoutId())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        context = this@BaseActivity
        preferenceHelper = PreferenceHelper(context)
        checkInternet = CheckInternetConnection(context)
        navView =  findViewById<NavigationView>(R.id.nav_view)
        drawer_layout =  findViewById<DrawerLayout>(R.id.drawer_layout)
        // The header views are looked up inside navView rather than in the activity root.
        ivUserImage = navView.findViewById(R.id.ivUserImage)
        tvUserName = navView.findViewById(R.id.tvUserName)
        rvDrawer = navView.findViewById(R.id.rvDrawer)
        drawerImages = resources.obtainTypedArray(R.array.drawer_images)
        drawerTitles = resources.getStringArray(R.array.drawer_titles)

        val mLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvDrawer.layoutManager = mLayoutManager
        drawerAdapter = DrawerAdapter(context, drawerTitles, drawerImages, this)
        rvDrawer.adapter = drawerAdapter

        // Loads only when a stored image string exists and is not empty; otherwise ivUserImage
        // keeps the image from the layout.
        if (preferenceHelper.userImage != null) {
            if (!preferenceHelper.userImage.equals("")) {
                Glide.with(this).load(preferenceHelper.userImage)
                        .placeholder(R.drawable.place_holder)
                        .into(ivUserImage)
            }
        }

        // Reloads the image on every open, so an image saved to preferences while the drawer was
        // closed appears. Hides the keyboard on any state change, such as dragging, settling or
        // idle.
        drawer_layout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerOpened(drawerView: View) {
                setProfileImage()
            }

            override fun onDrawerClosed(drawerView: View) {

            }

            override fun onDrawerStateChanged(newState: Int) {
                Utility.hideSoftKeyBoard(this@BaseActivity, drawer_layout)
            }
        })

        ivUserImage.setOnClickListener {
            drawer_layout.closeDrawer(GravityCompat.START)
        }

        findViewById<ImageView>(R.id.img_dawer_click).setOnClickListener {
            if (setDrawer) {
                Utility.hideSoftKeyBoard(this@BaseActivity, findViewById<ImageView>(R.id.img_dawer_click))
                drawer_layout.openDrawer(GravityCompat.START)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.TRANSPARENT
                }
            } else {
                Utility.hideSoftKeyBoard(this@BaseActivity, findViewById<ImageView>(R.id.img_dawer_click))
                // In back mode the drawer is locked shut before the activity finishes, so it
                // cannot be swiped open during the exit.
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                finish()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.TRANSPARENT
                }
            }
        }
        super.onStart()
        // Applies the current flag, which is true unless a subclass changed it earlier, so a
        // fragment is committed while the activity is being created.
        setDrawerType(setDrawer)
    }

    /**
     * Only the false branch sets a lock mode. Calling with true does not unlock a drawer that was
     * locked before.
     */
    fun setDrawerType(type: Boolean) {
        setDrawer = type
        if (!setDrawer) {
            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            setFragment(ProfileFragment())
            findViewById<TextView>(R.id.txt_name_toolbar).text = getString(R.string.profile)
            findViewById<ImageView>(R.id.img_dawer_click).setImageResource(R.drawable.back_icon)
        } else {
            setFragment(AboutUsFragment())
            findViewById<TextView>(R.id.txt_name_toolbar).text = getString(R.string.about_title)
            findViewById<ImageView>(R.id.img_dawer_click).setImageResource(R.drawable.drawer_icon)
        }
    }

    /*Set profile image*/
    private fun setProfileImage() {
        if (preferenceHelper.userImage != null) {
            if (!preferenceHelper.userImage.equals("")) {
                Glide.with(this).load(preferenceHelper.userImage)
                        .placeholder(R.drawable.place_holder)
                        .into(ivUserImage)
            }
        }
    }

    /* Drawer item click */
    override fun onDrawerClick(title: String, position: Int) {
        // Stays null for the event, complaint and logout titles and for any unmatched title, so
        // those taps only close the drawer. For example, the logout title opens the dialog but
        // replaces no fragment.
        val fragment: Fragment?
        val preferenceHelper = PreferenceHelper(context)
        // Titles are matched by string equality against the resource strings, so the adapter must
        // pass exactly the same text.
        when {
            title == resources.getString(R.string.drawer_about_us) -> {
                fragment = AboutUsFragment()
                findViewById<TextView>(R.id.txt_name_toolbar).text = getString(R.string.about_title)
                Utility.hideKeyboard(this)
            }
            title == resources.getString(R.string.drawer_profile) -> {
                fragment = ProfileFragment()
                findViewById<TextView>(R.id.txt_name_toolbar).text = getString(R.string.profile)
                Utility.hideKeyboard(this)
            }
            title == resources.getString(R.string.drawer_event) -> {
                fragment = null
            }
            title == resources.getString(R.string.drawer_complaint) -> {
                fragment = null
            }
            title == resources.getString(R.string.drawer_notification) -> {
                fragment = NotificationFragment()
                findViewById<TextView>(R.id.txt_name_toolbar).text = getString(R.string.notifications)
                Utility.hideKeyboard(this)
            }

            title == resources.getString(R.string.drawer_logout) -> {
                showLogoutDialog(this,getString(R.string.logout_message))
                fragment = null
            }
            else -> fragment = null
        }
        if (fragment != null)
            setFragment(fragment)
        drawer_layout.closeDrawer(GravityCompat.START)
    }

    /*set fragment*/
     fun setFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        ft.replace(R.id.fragment_container, fragment)
        ft.commit()
    }



    /**
     * Yes dismisses the dialog and then runs logout, printing any exception it throws. No only
     * dismisses.
     */
    private fun showLogoutDialog(context: Context, message: String) {
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setTitle(context.resources.getString(R.string.app_name))
        alertDialog.setMessage(message)
        alertDialog.setPositiveButton("Yes") { dialog, which ->
            dialog.dismiss()
            try {
                logout()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        alertDialog.setNegativeButton("No") { dialog, which -> dialog.dismiss() }
        val dialog = alertDialog.create()
        dialog.show()
    }


    override fun onResume() {
        super.onResume()

    }

    override fun onBackPressed() {
        // Zero resource ids request no transition animation for this exit.
        overridePendingTransition(0, 0)
        super.onBackPressed()
    }

    abstract fun getLayoutId(): Int

    /**
     * The internet dialog's retry restarts this activity with its current intent.
     */
    override fun onRetryClick() {
        refreshActivity()
    }

    override fun onBackClick() {
        onBackPressed()
    }

    /**
     * Reuses the launching intent and its extras. It adds the no-animation flag and passes zero
     * transitions around finish so the restart does not animate.
     */
    fun refreshActivity() {
        val intent = getIntent()
        overridePendingTransition(0, 0)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        finish()
        overridePendingTransition(0, 0)
        startActivity(intent)
    }


    /*Log out*/
    fun logout() {
        try {
            Utility.showToast(MyApplication.context,"Logout Successfully")
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}

/*
 * Hosts the main screen inside the base activity's layout and turns on the drawer. Back presses
 * use a double-press exit: the first press shows a toast and opens a two-second window, and only a
 * second press inside that window runs the normal back handling.
 */
package com.taldalia.activities

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import com.taldalia.R
import com.taldalia.Utility.AppConstants

class MainActivity : BaseActivity() {

    //region Variables
    var doubleBackToExitPressedOnce = false
    //endregion

    //region Override Method

    override fun getLayoutId(): Int
        = R.layout.activity_base

    /**
     * Inflating with a null parent means the root's XML layout params are not applied; addView
     * then places the view in main_frame with the frame's default params.
     */
    private fun setXmlContentView(layoutResId: Int) {
        val contentView: View = LayoutInflater.from(this).inflate(layoutResId, null)
        findViewById<FrameLayout>(R.id.main_frame).addView(contentView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setXmlContentView(R.layout.activity_main)
        loadBundle()
        setDrawerType(true)

    }

    //endregion

    //region Methods
    fun loadBundle() {
        try {
            intent.hasExtra(AppConstants.FILLEDPROFILE)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    //endregion

    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }
        // Example: a press at 0 ms sets the flag and a press at 1500 ms exits, but a press at 2500
        // ms finds the flag already cleared by the delayed runnable and shows the toast again.
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.back_msg), Toast.LENGTH_SHORT).show()
        Handler().postDelayed(Runnable { doubleBackToExitPressedOnce = false }, 2000)
    }
}

package com.taldalia

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.activities.HomeActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Home screen helpers for the list tests: seed user 9876543210 (id 1) logged in with a filled profile. */
object HomeScreens {
    fun loginSeedUser(id: String = "1") = PreferenceHelper(RuntimeEnvironment.getApplication()).run {
        setUserId(id); setUserVerified("1"); setUserFilledProfile("1")
    }

    fun home(intent: Intent = Intent()): ActivityController<HomeActivity> {
        loginSeedUser()
        return Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
    }

    inline fun <reified T : Fragment> shown(home: HomeActivity): T {
        TestSupport.waitFor("${T::class.java.simpleName} shown") { home.supportFragmentManager.findFragmentById(R.id.frame_layout) is T }
        return home.supportFragmentManager.findFragmentById(R.id.frame_layout) as T
    }

    fun tab(home: HomeActivity, itemId: Int) { home.findViewById<View>(itemId).performClick(); shadowOf(Looper.getMainLooper()).idle() }

    /** The laid-out row at [pos], scrolled into view (which may trigger the next page). */
    fun row(rv: RecyclerView, pos: Int): View {
        rv.scrollToPosition(pos)
        shadowOf(Looper.getMainLooper()).idle()
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    fun count(rv: RecyclerView) = rv.adapter!!.itemCount

    /** Destroys and rebuilds [f]'s view while the fragment itself stays, as a return from the back stack does. */
    fun rebuildView(f: Fragment) {
        f.parentFragmentManager.beginTransaction().detach(f).commitNow()
        f.parentFragmentManager.beginTransaction().attach(f).commitNow()
    }

    /** Every request made through ApiParser.callApiRequest shows its loader dialog. */
    fun loaders() = ShadowDialog.getShownDialogs().size

    fun background(v: View) = (v.background as ColorDrawable).color
}

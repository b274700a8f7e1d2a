package com.taldalia

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.firebase.provider.FirebaseInitProvider
import com.gun0912.tedpermission.provider.TedPermissionProvider
import com.taldalia.Utility.AppConstants
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.activities.LoginActivity
import com.taldalia.interfaces.ApiCallback
import com.taldalia.network.ApiInterface
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.io.IOException
import java.time.Duration

/** The API stand-in on a loopback port behind AppConstants.BASE_URL, and the providers Android creates at start. */
object TestSupport {
    fun startApp(): StubServer {
        val server = StubServer().start()
        AppConstants.BASE_URL = server.baseUrl
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.taldalia.firebaseinitprovider")
        Robolectric.setupContentProvider(TedPermissionProvider::class.java, "com.taldalia.tedpermissionprovider")
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "test0device0id")
        return server
    }

    /** Runs the main looper until [done] holds (HTTP answers arrive on other threads first). */
    fun waitFor(what: String = "condition", timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** Hands [callback] a network failure whose throwable has no message, as ApiParser passes it on; gives the toast shown. */
    fun failWithoutMessage(callback: ApiCallback): String? {
        ShadowToast.reset()
        callback.onFailure(ApiInterface.create(RuntimeEnvironment.getApplication())!!.checkVersionApi(HashMap()), IOException())
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getTextOfLatestToast()
    }

    /** The next activity [activity] starts, once the answers it waits for have come. */
    fun nextStarted(activity: Activity, what: String = "next screen"): Intent {
        var next: Intent? = null
        waitFor(what) { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }

    /** The login screen as the launcher's path opens it, with [phone] typed and Login pressed. */
    fun submitLogin(phone: String, login: LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()): LoginActivity {
        login.findViewById<EditText>(R.id.etPhoneNumber).setText(phone)
        login.findViewById<View>(R.id.btnLogin).performClick()
        return login
    }

    /** The preferences that OTP verification leaves for [phone]'s user. */
    fun loggedIn(server: StubServer, phone: String, filledProfile: String = "1"): PreferenceHelper =
        PreferenceHelper(RuntimeEnvironment.getApplication()).apply {
            setUserId(server.userIdOf(phone)!!); setUserPhone(phone); setUserVerified("1"); setUserFilledProfile(filledProfile)
        }

    /**
     * Steps looper time until the snackbar [expected] shows in [activity], gives the last one seen, then lets it time out:
     * a snackbar queued behind another is only weakly held by Material's SnackbarManager and can be lost to a GC.
     */
    fun snackbar(activity: Activity, expected: String): String? {
        val looper = shadowOf(Looper.getMainLooper())
        var shown: String? = null
        for (step in 1..30) {
            looper.idleFor(Duration.ofMillis(100))
            shown = snackbars(activity.window.decorView).lastOrNull()
            if (shown == expected) break
        }
        for (step in 1..60) if (snackbars(activity.window.decorView).isEmpty()) break else looper.idleFor(Duration.ofMillis(100))
        return shown
    }

    private fun snackbars(v: View): List<String> = when (v) {
        is SnackbarContentLayout -> listOf(v.messageView.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { snackbars(v.getChildAt(it)) }
        else -> emptyList()
    }
}

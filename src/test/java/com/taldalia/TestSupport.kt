package com.taldalia

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.firebase.provider.FirebaseInitProvider
import com.gun0912.tedpermission.provider.TedPermissionProvider
import com.taldalia.Utility.AppConstants
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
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

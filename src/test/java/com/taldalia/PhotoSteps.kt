package com.taldalia

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.os.Looper
import android.view.View
import androidx.core.content.FileProvider
import com.gun0912.tedpermission.TedPermissionActivity
import com.taldalia.Utility.AppConstants
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/** Steps shared by the feedback and profile tests: permissions, the photo popup, the camera, the crop screen. */
object PhotoSteps {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The photo folder and FileProvider as a fresh process of the app would have them. */
    fun setUpStorage() {
        AppConstants.PROFILE_DIRECTORY = android.os.Environment.getExternalStorageDirectory().toString() + "/EventHub/Profile"
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<Any, Any>())
        Robolectric.buildContentProvider(FileProvider::class.java).create()
    }

    /** Grants camera/storage, clicks [button] and lets TedPermission's screen report the grant; returns the popup. */
    fun openPhotoChoice(button: View): Dialog {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        button.performClick()
        val ted = shadowOf(app).nextStartedActivity
        assertEquals(TedPermissionActivity::class.java.name, ted.component!!.className)
        Robolectric.buildActivity(TedPermissionActivity::class.java, ted).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog()
    }

    fun jpeg(width: Int, height: Int): ByteArray {
        val out = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).apply {
            for (x in 0 until width) for (y in 0 until height) setRGB(x, y, (x * 255 / width) shl 16 or 0x40C0)
        }, "jpg", out)
        return out.toByteArray()
    }

    fun imageFile(width: Int, height: Int): File =
        File(app.cacheDir, "picked.jpg").apply { writeBytes(jpeg(width, height)) }

    /** Picks the gallery in the open popup and hands back [uri] (by default [file]'s) as the picked image. */
    fun pickFromGallery(host: Activity, popup: Dialog, file: File?, uri: Uri = Uri.fromFile(file)) {
        popup.findViewById<View>(R.id.tvGallery).performClick()
        val pick = shadowOf(host).nextStartedActivityForResult
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** Picks a [width]x[height] photo from the Google Photos provider in the open popup. */
    fun pickFromGooglePhotos(host: Activity, popup: Dialog, width: Int, height: Int) {
        val uri = Uri.parse("content://com.google.android.apps.photos.content/-1/1/content%3A%2F%2Fmedia%2F1/ORIGINAL/NONE/1")
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(jpeg(width, height)))
        pickFromGallery(host, popup, null, uri)
    }

    /** Opens a camera app from the open popup; gives its capture intent. */
    private fun openCamera(host: Activity, popup: Dialog): Intent {
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.camera"; name = "Camera" } })
        popup.findViewById<View>(R.id.tvCamera).performClick()
        return shadowOf(host).nextStartedActivityForResult.intent
    }

    /** Opens the camera from the open popup and cancels the capture. */
    fun cancelCamera(host: Activity, popup: Dialog) = shadowOf(host).receiveResult(openCamera(host, popup), Activity.RESULT_CANCELED, null)

    /** Takes a photo with a camera app in the open popup: the camera writes into EXTRA_OUTPUT, and the crop screen gets that file. */
    fun captureWithCamera(host: Activity, popup: Dialog) {
        val capture = openCamera(host, popup)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        val photo = jpeg(240, 320)
        // provider_paths maps external_files/ to external storage
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.taldalia.provider", output.authority)
        File(Environment.getExternalStorageDirectory(), output.path!!.removePrefix("/external_files/")).writeBytes(photo)
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null)
        val crop = shadowOf(host).nextStartedActivity
        assertEquals(CropImageActivity::class.java.name, crop.component!!.className)
        assertArrayEquals(photo, File(crop.getParcelableExtra<Uri>("CROP_IMAGE_EXTRA_SOURCE")!!.path!!).readBytes())
    }

    /** Runs the crop screen the fragment started, presses its crop item, delivers the result back; gives the crop's size. */
    fun cropStarted(host: Activity): Pair<Int, Int> {
        val cropIntent = shadowOf(host).nextStartedActivity
        assertEquals(CropImageActivity::class.java.name, cropIntent.component!!.className)
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropIntent).setup().get()
        shadowOf(crop).clickMenuItem(android.view.Menu.FIRST)
        val result = shadowOf(crop).resultIntent
        shadowOf(host).receiveResult(cropIntent, shadowOf(crop).resultCode, result)
        shadowOf(Looper.getMainLooper()).idle()
        return ImageIO.read(File(CropImage.getActivityResult(result).uri.path!!)).let { it.width to it.height }
    }

    fun imageSize(url: String): Pair<Int, Int> = ImageIO.read(URL(url)).let { it.width to it.height }
}

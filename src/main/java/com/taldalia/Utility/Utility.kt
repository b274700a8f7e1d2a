package com.taldalia.Utility

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.google.android.material.snackbar.Snackbar
import com.taldalia.R

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale

object Utility {

    /**
     * Date formats sent by the server and the forms shown to the user.
     */
    private const val SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss"
    private const val SERVER_PROFILE_DATE = "yyyy/MM/dd"
    private const val EVENT_DATE = "dd MMM yyyy, hh:mm a"
    private const val NOTIFICATION_DATE = "dd MMM yyyy hh:mm a"
    private const val PROFILE_DATE = "dd/MM/yyyy"

    private const val GOOGLE_PHOTOS_AUTHORITY = "com.google.android.apps.photos.content"

    fun hideSoftKeyBoard(activity: Activity, view: View) {
        try {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only an Activity has a focused view, so any other context is ignored. When nothing has
     * focus the window's decor view supplies the token.
     */
    fun hideKeyboard(context: Context) {
        try {
            if (context is Activity) {
                val view = context.currentFocus ?: context.window?.decorView ?: return
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Callers pass Fragment.context or MyApplication.context, either of which can be null; the
     * toast is then skipped.
     */
    fun showToast(context: Context?, msg: String) {
        if (context == null) return
        try {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showSnackbar(view: View, msg: String, duration: Int) {
        try {
            Snackbar.make(view, msg, duration).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A simple message box titled with the app name. The OK button only closes it.
     */
    fun showDialog(context: Context, msg: String) {
        try {
            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setTitle(context.resources.getString(R.string.app_name))
            alertDialog.setMessage(msg)
            alertDialog.setPositiveButton(context.resources.getString(R.string.ok)) { dialog, _ ->
                dialog.dismiss()
            }
            alertDialog.create().show()
        } catch (e: Exception) {
            // For example a window token that is gone because the activity has finished.
            e.printStackTrace()
        }
    }

    /**
     * "2020-01-05 18:30:00" becomes "05 Jan 2020, 06:30 PM". Text that does not parse is returned
     * as it came.
     */
    fun convertEventDate(date: String): String {
        return convertDate(date, SERVER_DATE_TIME, EVENT_DATE)
    }

    /**
     * "2020-01-05 18:30:00" becomes "05 Jan 2020 06:30 PM".
     */
    fun convertNotificationDate(date: String): String {
        return convertDate(date, SERVER_DATE_TIME, NOTIFICATION_DATE)
    }

    /**
     * The DOB comes as "1990/03/05", the same form the date picker sends, and is shown as
     * "05/03/1990", the same form the picker shows.
     */
    fun convertProfileDate(date: String): String {
        return convertDate(date, SERVER_PROFILE_DATE, PROFILE_DATE)
    }

    private fun convertDate(date: String, inputPattern: String, outputPattern: String): String {
        return try {
            val input = SimpleDateFormat(inputPattern, Locale.US)
            input.isLenient = false
            val parsed = input.parse(date) ?: return date
            SimpleDateFormat(outputPattern, Locale.US).format(parsed)
        } catch (e: Exception) {
            date
        }
    }

    /**
     * Turns a picked image's uri into a file path. Google Photos uris are handed back as the uri
     * text, because callers decode those straight from the stream. A content uri without a
     * "_data" column is copied into the cache folder and that copy's path is returned.
     */
    fun getPath(uri: Uri?, activity: Activity): String? {
        if (uri == null) return null
        try {
            if (GOOGLE_PHOTOS_AUTHORITY == uri.authority) {
                return uri.toString()
            }
            val scheme = uri.scheme
            if (scheme == null || "file".equals(scheme, ignoreCase = true)) {
                return uri.path
            }
            val path = queryDataColumn(uri, activity)
            if (!path.isNullOrEmpty()) {
                return path
            }
            return copyToCache(uri, activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @Suppress("DEPRECATION")
    private fun queryDataColumn(uri: Uri, activity: Activity): String? {
        var cursor: Cursor? = null
        try {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            cursor = activity.contentResolver.query(uri, projection, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                if (index >= 0) {
                    return cursor.getString(index)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return null
    }

    private fun copyToCache(uri: Uri, activity: Activity): String? {
        val file = File(activity.cacheDir, AppConstants.IMAGE_NAME + System.currentTimeMillis() + ".jpg")
        try {
            val input = activity.contentResolver.openInputStream(uri) ?: return null
            input.use { inStream ->
                FileOutputStream(file).use { outStream ->
                    inStream.copyTo(outStream)
                }
            }
            return file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            file.delete()
        }
        return null
    }

    /**
     * Writes the bitmap as a JPEG into the profile folder, or into the cache folder when the
     * profile folder can't be written, and returns the file's absolute path.
     */
    fun saveImage(bitmap: Bitmap, activity: Activity): String? {
        val name = AppConstants.IMAGE_NAME + System.currentTimeMillis() + ".jpg"
        val directory = File(AppConstants.PROFILE_DIRECTORY)
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                directory.mkdir()
            }
        }
        if (directory.isDirectory && directory.canWrite()) {
            val path = writeJpeg(bitmap, File(directory, name))
            if (path != null) return path
        }
        return writeJpeg(bitmap, File(activity.cacheDir, name))
    }

    private fun writeJpeg(bitmap: Bitmap, file: File): String? {
        try {
            val written = FileOutputStream(file).use { out ->
                val ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                out.flush()
                ok
            }
            if (written) return file.absolutePath
            file.delete()
        } catch (e: Exception) {
            e.printStackTrace()
            file.delete()
        }
        return null
    }

    fun isValidEmail(email: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}

/*
 * Shows and edits the signed-in user's profile. It fills the form from the server when the stored
 * profile flag says one exists, and lets the user pick a birth date and a square-cropped photo
 * from the camera or gallery. The chosen image path is kept in selectedFile until Save. Save runs
 * the field checks, then sends a multipart update with or without the image. The update reply is
 * cached in preferences and is also the fallback the fetch uses when the server refuses. On a
 * first-time fill, the reply moves the user on to HomeActivity.
 */
package com.taldalia.fragments

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.normal.TedPermission
import com.taldalia.MyApplication
import com.taldalia.R
import com.taldalia.Utility.AppConstants
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.Utility.Utility
import com.taldalia.activities.HomeActivity
import com.taldalia.interfaces.ApiCallback
import com.taldalia.model.response.UpdateUserProfileResponse
import com.taldalia.network.ApiInterface
import com.taldalia.network.ApiParser
import com.theartofdev.edmodo.cropper.CropImage
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.Calendar
import java.util.Locale
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response

/**
 * Acts as the click listener for the photo area, the date field and the Save button, all
 * registered in init.
 */
class ProfileFragment : Fragment(), View.OnClickListener {

    /**
     * Built once by setDatePickerDialog from today's date, so later picks only change the
     * calendar, not the dialog's starting values.
     */
    lateinit var startDatePickerDialog: DatePickerDialog
    private lateinit var startCalendar: Calendar
    lateinit var txtDob: TextView
    /**
     * Request codes that tell camera results from gallery results in onActivityResult; cropping
     * comes back under CropImage's own request code instead.
     */
    var REQ_CODE_CAMERA = 101
    var REQ_CODE_GALLERY = 102
    /**
     * Set by createImageFile just before the camera is launched, and read back when the camera
     * result arrives, since the camera writes into this file and returns no path.
     */
    var profileFilePath = ""
    /**
     * Empty means no new image has been chosen, which makes apiUpdateProfile use the endpoint
     * without an image part. Gallery and crop results overwrite it.
     */
    var selectedFile = ""
    lateinit var ivUserImage: ImageView
    lateinit var rvProfile: RelativeLayout
    lateinit var imgEdit: ImageView

    lateinit var pref: PreferenceHelper

    private var startDate = ""

    lateinit var etName: EditText
    lateinit var etMobile: EditText
    lateinit var etAddress: EditText
    lateinit var etEmail: EditText
    lateinit var etZipcode: EditText
    lateinit var btnSave: Button
    /**
     * Date in year/month/day order as sent to the server, e.g. "1990/03/07". setData instead
     * copies the server's raw user_DOB into it.
     */
    var dob = ""

    var currentImageUrl = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        // Views must be bound here before the view is returned, because every other method uses
        // the lateinit fields.
        init(view)
        return view
    }


    fun init(view: View) {
        // activity!! throws if the fragment is not attached; onCreateView is only called while it
        // is.
        pref = PreferenceHelper(activity!!)
        ivUserImage = view.findViewById(R.id.ivUserImage)
        rvProfile = view.findViewById(R.id.rvProfile)
        imgEdit = view.findViewById(R.id.imgEdit)
        etName = view.findViewById(R.id.etName)
        etMobile = view.findViewById(R.id.etMobile)
        txtDob = view.findViewById(R.id.txtDob)
        etAddress = view.findViewById(R.id.etAddress)
        etZipcode = view.findViewById(R.id.etZipcode)
        etEmail = view.findViewById(R.id.etEmail)
        btnSave = view.findViewById(R.id.btnSave)

        etName.requestFocus()
        rvProfile.setOnClickListener(this)
        txtDob.setOnClickListener(this)
        btnSave.setOnClickListener(this)

        setDatePickerDialog()

        // The phone number comes from preferences and cannot be edited, but the validation below
        // still requires it to be exactly 10 characters.
        etMobile.setText(pref.userPhone)
        etMobile.isEnabled = false

        // Fetch only when the stored flag is non-null, non-empty and not "0". For example "1"
        // loads the saved profile, while "0" or "" leaves the form blank apart from the phone
        // number.
        if (pref.userFilledProfile != null && !pref.userFilledProfile!!
                .isEmpty() && !pref.userFilledProfile.equals("0")
        ) {
            apiGetProfile()
        }

    }

    fun setDatePickerDialog() {
        // Seeded with the current time, so the picker opens on today's date.
        startCalendar = Calendar.getInstance(Locale.US)
        startDatePickerDialog = DatePickerDialog(
            context!!,
            startDatePickerListenerDialog,
            startCalendar.get(Calendar.YEAR),
            startCalendar.get(Calendar.MONTH),
            startCalendar.get(Calendar.DAY_OF_MONTH)
        )
        // Capping the picker at the current time keeps future birth dates from being chosen.
        startDatePickerDialog.datePicker.maxDate = System.currentTimeMillis()
    }


    /// Get Date Chose From Calender------------------
    private val startDatePickerListenerDialog =
        DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            var dayOfMon = dayOfMonth.toString()
            // Zero-pads single-digit days, e.g. 5 becomes "05".
            if (dayOfMonth < 10) {
                dayOfMon = "0$dayOfMon"
            }
            // DatePicker months are zero-based, so January (0) becomes 1 and is then padded to
            // "01".
            val month = monthOfYear + 1

            var monthnew: String? = month.toString()
            if (month < 10) {
                monthnew = "0$monthnew"
            }
            // For 7 March 1990 the field shows "07/03/1990" while dob becomes "1990/03/07"; only
            // dob is sent to the server.
            txtDob.text = "$dayOfMon/$monthnew/$year"
            dob = "$year/$monthnew/$dayOfMon"
            startDate = "$year/$monthnew/$dayOfMon 00:00:00"

            startCalendar.set(Calendar.YEAR, year)
            startCalendar.set(Calendar.MONTH, monthOfYear)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            }
        }


    /*Permission block*/
    private fun permissionBlock() {
        // Asks for storage and camera permissions together; the photo source dialog opens only
        // after all are granted. On denial the listener does nothing and the library shows the
        // denied message set below.
        TedPermission.create()
            .setPermissionListener(object : PermissionListener {
                override fun onPermissionGranted() {
                    showImageSelectionDialog()
                }

                override fun onPermissionDenied(deniedPermissions: List<String>) {
                }

            })
            .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
            .setPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .check()
    }

    override fun onClick(v: View?) {
        // Only the three views registered in init route clicks here, so no other ids are expected.
        when (v!!.id) {

            R.id.rvProfile -> {
                permissionBlock()
            }

            R.id.txtDob -> {
                // The keyboard is hidden first so it does not cover the date dialog.
                Utility.hideKeyboard(activity!!)
                startDatePickerDialog.show()
            }

            R.id.btnSave -> {
                // The update is only sent when every field check passes; failures show their own
                // snackbar.
                if (checkValidationPersonalDetails()) {
                    apiUpdateProfile()
                }
            }
        }
    }


    /*Show ImageSelection*/
    private fun showImageSelectionDialog() {
        // Each option starts its activity and then dismisses the dialog. Results come back through
        // onActivityResult under REQ_CODE_CAMERA or REQ_CODE_GALLERY.
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.popup_add_photo)

        val tvCamera = dialog.findViewById<TextView>(R.id.tvCamera)
        val tvGallery = dialog.findViewById<TextView>(R.id.tvGallery)

        tvCamera.setOnClickListener {
            openCamera(REQ_CODE_CAMERA)
            dialog.dismiss()
        }

        tvGallery.setOnClickListener {
            // Picks from external image storage, wrapped in a chooser so the user can choose the
            // app.
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.type = "image/*"
            startActivityForResult(Intent.createChooser(intent, "Select File"), REQ_CODE_GALLERY)
            dialog.dismiss()
        }

        dialog.show()
        // The width is set after show(), stretching the dialog to the full screen width.
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }


    private fun openCamera(requestCode: Int) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no app can handle image capture, nothing happens and no message is shown.
        if (takePictureIntent.resolveActivity(activity!!.packageManager) != null) {
            var photoFile: File? = null
            try {
                // Besides creating the file, this records profileFilePath. On failure photoFile
                // stays null and the camera is not launched.
                photoFile = createImageFile()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            if (photoFile != null) {
                val photoURI: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(
                        activity!!,
                        "com.taldalia.provider", photoFile
                    )
                } else {
                    Uri.fromFile(photoFile)
                }
                // EXTRA_OUTPUT makes the camera write the full image into the temp file rather
                // than returning a thumbnail in the result data.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, requestCode)
            }
        }
    }


    private fun createImageFile(): File {
        // Ensures the profile directory exists before creating the temp file in it.
        val file = File(AppConstants.PROFILE_DIRECTORY)

        if (!file.exists()) {
            if (!file.mkdirs()) {
                file.mkdir()
            }
        }

        // createTempFile adds random characters between the prefix and ".jpg", so each capture
        // gets its own file even within the same millisecond.
        val photoFile = File.createTempFile(AppConstants.IMAGE_NAME + System.currentTimeMillis(), ".jpg", file)
        profileFilePath = photoFile.absolutePath
        return photoFile
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results are ignored, so a previously chosen selectedFile stays in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_CODE_CAMERA) {
                try {
                    Log.e(MyApplication.TAG, "File : $profileFilePath")
                    val uri = Uri.fromFile(File(profileFilePath))
                    // The camera image is sent to a 1:1 crop. Passing this fragment to start()
                    // makes the crop result come back here under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity(uri)
                        .setActivityTitle("Crop")
                        .setAspectRatio(1, 1)
                        .setCropMenuCropButtonTitle("Done")
                        .start(context!!, this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else if (requestCode == REQ_CODE_GALLERY) {
                try {
                    val selectedImage = data!!.data
                    // If getPath returns null, the !! throws before the assignment, so
                    // selectedFile keeps its old value and the catch below swallows the error.
                    selectedFile = Utility.getPath(selectedImage, activity!!)!!

                    // Google Photos content URIs come back from getPath unresolved. The image is
                    // decoded straight into the view, cropping is skipped, and selectedFile then
                    // points at a saved copy of it.
                    if (selectedFile.startsWith("content://com.google.android.apps.photos.content")) {
                        try {
                            val inputStream: InputStream? = activity!!.contentResolver.openInputStream(selectedImage!!)
                            if (inputStream != null) {
                                val bitmap = BitmapFactory.decodeStream(inputStream)
                                inputStream.close()
                                ivUserImage.setImageBitmap(bitmap)
                                selectedFile = Utility.saveImage(bitmap, activity!!)!!
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    } else {
                        // Other gallery picks go to the 1:1 crop. Until its result arrives,
                        // selectedFile holds the uncropped path, and it keeps that path if the
                        // crop is cancelled.
                        CropImage.activity(selectedImage)
                            .setActivityTitle("Crop")
                            .setAspectRatio(1, 1)
                            .setCropMenuCropButtonTitle("Done")
                            .start(context!!, this)
                    }

                    Log.e(MyApplication.TAG, "File : $selectedFile")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The cropped image is decoded, saved through Utility.saveImage, and its saved
                // path becomes selectedFile before Glide shows it. This branch has no try, so a
                // missing result throws.
                val resultUri = CropImage.getActivityResult(data)!!.uri
                val bitmap = MediaStore.Images.Media.getBitmap(activity!!.contentResolver, resultUri)
                selectedFile = Utility.saveImage(bitmap, activity!!)!!
                Log.e(MyApplication.TAG, "File : $selectedFile")
                Glide.with(activity!!)
                    .load(selectedFile)
                    .apply(RequestOptions().placeholder(R.drawable.place_holder))
                    .into(ivUserImage)
            }
        }
    }

    private fun apiGetProfile() {
        try {
            // When create returns null, the profile is silently not fetched.
            val apiInterface = ApiInterface.create(activity!!)
            if (apiInterface != null) {
                val gson = Gson()
                val requestBody = HashMap<String, String>()
                // userId and userStatus come from preferences; a null throws here and is caught
                // below.
                requestBody.put(AppConstants.USERID, pref.userId!!)
                requestBody.put(AppConstants.user_Status, pref.userStatus!!)

                val call = apiInterface.getProfileApi(requestBody)
                Log.d("REQUEST", gson.toJson(requestBody))
                val apiParser = ApiParser(activity!!)
                // The result is delivered to getProfileApiCallback, which fills the form through
                // setData.
                apiParser.callApiRequest(call, false, getProfileApiCallback, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any null among the object, user_DOB or the required fields throws. The image is loaded only
     * when user_Image is non-empty, so otherwise the current image stays.
     */
    fun setData(user_Details_all: UpdateUserProfileResponse.User_Details_all?) {
        etName.setText(user_Details_all!!.user_Username)
        // dob keeps the server's own format for the next update, while the visible field is
        // converted through Utility.convertProfileDate.
        dob = user_Details_all.user_DOB!!
        txtDob.text = Utility.convertProfileDate(user_Details_all.user_DOB!!)
        etAddress.setText(user_Details_all.user_Address)
        etEmail.setText(user_Details_all.user_Email)
        etZipcode.setText(user_Details_all.user_Zipcode)

        if (user_Details_all.user_Image != null && !user_Details_all.user_Image!!.isEmpty()) {
            currentImageUrl = user_Details_all.user_Image!!
            Glide.with(activity!!)
                .load(user_Details_all.user_Image)
                .apply(RequestOptions().placeholder(R.drawable.place_holder))
                .into(ivUserImage)
        }
    }


    /**
     * On a non-success result, falls back to the profile JSON cached in preferences by
     * updateProfileApiCallback. If nothing was cached, setData receives null and throws, and the
     * catch below swallows it.
     */
    val getProfileApiCallback = object : ApiCallback {
        override fun onResponse(call: Call<Any>, response: Response<Any>?) {
            if (response != null) {
                try {
                    Log.e("Response", Gson().toJson(response.body()!!))
                    // The untyped body is serialized back to JSON and then parsed into
                    // UpdateUserProfileResponse, so field names must match that class.
                    val responseData = Gson().fromJson(Gson().toJson(response.body()!!), UpdateUserProfileResponse::class.java)
                    if (responseData.result == AppConstants.successCode) {
                        setData(responseData.user_Details_all)
                    } else {
                        val userProfile = Gson().fromJson(pref.profileData, UpdateUserProfileResponse.User_Details_all::class.java)
                        setData(userProfile)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        override fun onFailure(call: Call<Any>, t: Throwable) {
            // Shows the failure message, or the throwable's text when it has none.
            Utility.showToast(context, t.message ?: t.toString())
        }
    }


    /**
     * Update Personal Details Details Api
     */
    private fun apiUpdateProfile() {
        try {
            val apiInterface = ApiInterface.create(activity!!)
            if (apiInterface != null) {
                val gson = Gson()
                // Each field becomes a text/plain part. dob comes from the field set by the picker
                // or setData, not from the displayed "dd/MM/yyyy" text.
                val userId = RequestBody.create(MediaType.parse("text/plain"), pref.userId!!)
                val username = RequestBody.create(MediaType.parse("text/plain"), etName.text.toString())
                val address = RequestBody.create(MediaType.parse("text/plain"), etAddress.text.toString())
                val email = RequestBody.create(MediaType.parse("text/plain"), etEmail.text.toString())
                val dob = RequestBody.create(MediaType.parse("text/plain"), this.dob)
                val zipcode = RequestBody.create(MediaType.parse("text/plain"), etZipcode.text.toString())

                // LinkedHashMap keeps the parts in insertion order when they are sent.
                val requestBody = LinkedHashMap<String, RequestBody>()
                requestBody.put(AppConstants.USERID, userId)
                requestBody.put(AppConstants.user_Username, username)
                requestBody.put(AppConstants.user_DOB, dob)
                requestBody.put(AppConstants.user_Address, address)
                requestBody.put(AppConstants.user_Email, email)
                requestBody.put(AppConstants.user_Zipcode, zipcode)

                val file = File(selectedFile)
                val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
                val imagePart = MultipartBody.Part.createFormData(AppConstants.user_Image, file.name, requestFile)

                // The image part above is only sent when a path was set by the gallery or
                // crop result. Otherwise the text-only endpoint is called with the same fields.
                if (selectedFile.isNotEmpty()) {
                    val call = apiInterface.updateprofileApi(imagePart, requestBody)
                    Log.d("REQUEST", gson.toJson(requestBody))
                    val apiParser = ApiParser(activity!!)
                    apiParser.callApiRequest(call, false, updateProfileApiCallback, null)
                } else {
                    val call = apiInterface.updateWithOutImageprofileApi(requestBody)
                    Log.d("REQUEST", gson.toJson(requestBody))
                    val apiParser = ApiParser(activity!!)
                    apiParser.callApiRequest(call, false, updateProfileApiCallback, null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On success the returned profile is cached first, so a later fetch failure can still fill the
     * form.
     */
    val updateProfileApiCallback = object : ApiCallback {
        override fun onResponse(call: Call<Any>, response: Response<Any>?) {
            if (response != null) {
                try {
                    Log.e("Response", Gson().toJson(response.body()!!))
                    val responseData = Gson().fromJson(Gson().toJson(response.body()!!), UpdateUserProfileResponse::class.java)
                    if (responseData.result == AppConstants.successCode) {
                        pref.setProfileData(Gson().toJson(responseData.user_Details_all))
                        // A flag other than "1" is treated as a first-time fill: the user goes to
                        // HomeActivity and this activity is finished. For example "0" navigates,
                        // "1" shows the server message, and null also shows the message.
                        if (pref.userFilledProfile != null && !pref.userFilledProfile.equals("1")) {
                            val intent = Intent(activity!!, HomeActivity::class.java)
                            intent.putExtra(AppConstants.ISFIRSTTIME, "isfirst")
                            startActivity(intent)

                            activity!!.finish()
                            // Runs after finish() is requested. It stores the new profile flag and
                            // status, so the next visit to this screen takes the fetch path in
                            // init.
                            saveData(responseData.user_Details_all)
                        } else {
                            Utility.showToast(context, responseData.message!!)
                        }
                    } else {
                        Utility.showToast(context, responseData.message!!)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        override fun onFailure(call: Call<Any>, t: Throwable) {
            Utility.showToast(context, t.message ?: t.toString())
        }
    }


    private fun saveData(user_Details_all: UpdateUserProfileResponse.User_Details_all?) {
        // Null values throw here; the callback's try/catch absorbs this after the navigation has
        // already started.
        pref.setUserFilledProfile(user_Details_all!!.user_IsProfileFilled!!)
        pref.setUserStatus(user_Details_all.user_Status!!)
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing its snackbar and
     * returning false. For example, a five-character zipcode with all earlier fields filled fails
     * with error_valid_zipcode.
     */
    private fun checkValidationPersonalDetails(): Boolean {
        var isValid = false
        val strName = etName.text.toString()
        val strDOB = txtDob.text.toString()
        val strMobile = etMobile.text.toString()
        val strEmail = etEmail.text.toString()
        val strZipcode = etZipcode.text.toString()
        val strAddress = etAddress.text.toString()

        if (strName.isEmpty()) {
            Utility.showSnackbar(btnSave, getString(R.string.error_name), Snackbar.LENGTH_SHORT)
        } else if (strDOB.isEmpty()) {
            Utility.showSnackbar(btnSave, getString(R.string.error_date_of_birth), Snackbar.LENGTH_SHORT)
        } else if (strMobile.isEmpty()) {
            Utility.showSnackbar(btnSave, getString(R.string.empty_mobile_number), Snackbar.LENGTH_SHORT)
        } else if (strMobile.length != 10) {
            Utility.showSnackbar(btnSave, getString(R.string.error_mobile_number), Snackbar.LENGTH_SHORT)
        } else if (strAddress.isEmpty()) {
            Utility.showSnackbar(btnSave, getString(R.string.error_address), Snackbar.LENGTH_SHORT)
        } else if (strZipcode.isEmpty()) {
            Utility.showSnackbar(btnSave, getString(R.string.error_zipcode), Snackbar.LENGTH_SHORT)
        } else if (strZipcode.length != 6) {
            Utility.showSnackbar(btnSave, getString(R.string.error_valid_zipcode), Snackbar.LENGTH_SHORT)
        } else if (!strEmail.isEmpty() && !Utility.isValidEmail(strEmail)) {
            Utility.showSnackbar(btnSave, getString(R.string.error_valid_email), Snackbar.LENGTH_SHORT)
        } else {
            isValid = true
        }
        return isValid
    }


}

/*
 * Collects a feedback title, a description and an optional photo, then posts them to the server as
 * a multipart request. The photo comes from the camera or the gallery once storage and camera
 * permissions are granted. Camera shots and most gallery picks pass through a square crop screen,
 * and the cropped bitmap is saved again so that a local path can be uploaded. profileFilePath
 * carries the camera's target file from launch to result, and selectedFile decides which upload
 * endpoint is called; both are cleared on cancel or on a successful submit. init must run from
 * onCreateView before any click handler touches the lateinit views.
 */
package com.taldalia.fragments

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.taldalia.activities.FullImageTransparentActivity
import com.taldalia.interfaces.ApiCallback
import com.taldalia.model.response.FeedbackReponse
import com.taldalia.network.ApiInterface
import com.taldalia.network.ApiParser
import com.theartofdev.edmodo.cropper.CropImage

import java.io.File
import java.io.FileNotFoundException
import java.util.ArrayList
import java.util.LinkedHashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Response

/**
 * The fragment is the click listener for its own four views, so a single onClick dispatches on the
 * view id.
 */
class FeedbackFragment : Fragment(), View.OnClickListener {

    /**
     * Supplies userId for the request. A null userId throws inside apiAddFeedBack's try block, so
     * the request is never sent.
     */
    lateinit var pref: PreferenceHelper
    lateinit var etTitle: EditText
    lateinit var etDesc: EditText
    lateinit var btnSubmit: Button
    lateinit var btnAddPhoto: Button
    lateinit var imgFeedback: ImageView
    lateinit var imgCancel: ImageView
    /**
     * Preview container for the attached photo. It is shown exactly when btnAddPhoto is hidden,
     * and the other way round.
     */
    lateinit var rvImage: RelativeLayout

    /**
     * onActivityResult tells results apart by these codes, so they must differ from each other and
     * from CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    var REQ_CODE_CAMERA: Int = 101
    var REQ_CODE_GALLERY: Int = 102
    /**
     * Absolute path of the camera's target file, set in createImageFile. An empty string means no
     * capture is pending.
     */
    var profileFilePath: String = ""
    /**
     * Path of the image to upload; empty means the feedback is sent without an image. A gallery
     * pick stores the resolved path here before cropping, so a cancelled crop leaves that path in
     * place.
     */
    var selectedFile: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_feedback, container, false)
        init(view)
        return view
    }

    fun init(view: View) {
        // activity!! throws if the fragment is detached. onCreateView only runs while the fragment
        // is attached.
        pref = PreferenceHelper(activity!!)
        etTitle = view.findViewById(R.id.etTitle)
        etDesc = view.findViewById(R.id.etDesc)
        btnSubmit = view.findViewById(R.id.btnSubmit)
        btnAddPhoto = view.findViewById(R.id.btnAddPhoto)
        imgFeedback = view.findViewById(R.id.imgFeedback)
        imgCancel = view.findViewById(R.id.imgCancel)
        rvImage = view.findViewById(R.id.rvImage)

        etTitle.requestFocus()
        btnSubmit.setOnClickListener(this)
        btnAddPhoto.setOnClickListener(this)
        imgFeedback.setOnClickListener(this)
        imgCancel.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Click events from these views always carry the view, so v is not null here.
        when (v!!.id) {
            R.id.btnAddPhoto -> {
                permissionBlock()
            }
            R.id.btnSubmit -> {
                // A request goes out only when both text fields are filled.
                if (checkValidation())
                    apiAddFeedBack()
            }
            R.id.imgCancel -> {
                // Resets the fragment to its no-photo state, so the next submit takes the
                // without-image endpoint.
                rvImage.visibility = View.GONE
                profileFilePath = ""
                selectedFile = ""
                btnAddPhoto.visibility = View.VISIBLE
            }
            R.id.imgFeedback -> {
                if (selectedFile.isNotEmpty()) {
                    // Only spaces are escaped, so "/sdcard/My Pic.jpg" becomes
                    // "/sdcard/My%20Pic.jpg" before it is handed to the viewer.
                    val url = selectedFile.replace(" ", "%20")
                    val intent = Intent(context!!, FullImageTransparentActivity::class.java)
                    intent.putExtra(AppConstants.KEY_IMAGE_URL, url)
                    startActivity(intent)
                }
            }
        }
    }


    private fun permissionBlock() {
        // All three permissions are requested together, and the source dialog opens only when
        // every one is granted. A denial does nothing here beyond the library's denied message.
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

    private fun showImageSelectionDialog() {
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.popup_add_photo)

        val tvCamera = dialog.findViewById<TextView>(R.id.tvCamera)
        val tvGallery = dialog.findViewById<TextView>(R.id.tvGallery)

        tvCamera.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                openCamera(REQ_CODE_CAMERA)
                dialog.dismiss()
            }
        })

        tvGallery.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // ACTION_PICK on external images returns the chosen item's URI in data.data, which
                // the REQ_CODE_GALLERY branch reads.
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                intent.type = "image/*"
                startActivityForResult(Intent.createChooser(intent, "Select File"), REQ_CODE_GALLERY)
                dialog.dismiss()
            }
        })

        dialog.show()
        // Called after show so that the full-width size applies to the window that is actually
        // displayed.
        dialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    private fun openCamera(requestCode: Int) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // resolveActivity returns null when no app can handle image capture, and then the tap
        // silently does nothing.
        if (intent.resolveActivity(activity!!.packageManager) != null) {
            var photoFile: File? = null
            try {
                // If creating the file fails, photoFile stays null and the camera is not launched.
                photoFile = createImageFile()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            if (photoFile != null) {
                val photoURI: Uri
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    photoURI = FileProvider.getUriForFile(
                        activity!!,
                        "com.taldalia.provider",
                        photoFile
                    )
                } else {
                    photoURI = Uri.fromFile(photoFile)
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(intent, requestCode)
            }
        }
    }

    private fun createImageFile(): File {
        // The timestamp keeps names distinct. createTempFile also adds random digits and the
        // ".jpg" suffix.
        val fileName: String = AppConstants.IMAGE_NAME + System.currentTimeMillis()
        val storageDir: String = AppConstants.PROFILE_DIRECTORY

        val dir = File(storageDir)
        // mkdirs also creates parent directories. If the directory is still missing,
        // createTempFile throws, and openCamera catches the error.
        if (!dir.exists() && !dir.mkdirs()) {
            dir.mkdir()
        }

        val image: File = File.createTempFile(fileName, ".jpg", dir)

        // Records the path before the camera starts. The capture app writes to EXTRA_OUTPUT and
        // returns no data, so onActivityResult can only find the photo through this field.
        // selectedFile is set only once the crop is done, so a cancelled capture uploads nothing.
        profileFilePath = image.absolutePath

        return image
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the attached photo and both paths stay as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_CODE_CAMERA) {
                try {
                    Log.e(MyApplication.TAG, "File : " + profileFilePath)
                    // The capture app has already written the photo to profileFilePath.
                    // start(context, this) sends the crop result back to this fragment under
                    // CROP_IMAGE_ACTIVITY_REQUEST_CODE, and setAspectRatio(1,1) forces a square
                    // crop.
                    CropImage.activity(Uri.fromFile(File(profileFilePath)))
                        .setActivityTitle("Crop")
                        .setAspectRatio(1,1)
                        .setCropMenuCropButtonTitle("Done")
                        .start(context!!, this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (requestCode == REQ_CODE_GALLERY) {
                try {
                    // A missing URI or a null path throws here. The outer catch only logs it, and
                    // selectedFile keeps its previous value.
                    val imagePath = data!!.data
                    selectedFile = Utility.getPath(imagePath!!, activity!!)!!

                    // Photos from this provider are decoded and shown directly, skipping the crop
                    // step. selectedFile then points at a saved copy, as after a crop.
                    if (selectedFile.startsWith("content://com.google.android.apps.photos.content")) {
                        try {
                            val inputStream = activity!!.contentResolver.openInputStream(imagePath)
                            if (inputStream != null) {
                                val bitmap = BitmapFactory.decodeStream(inputStream)
                                inputStream.close()
                                imgFeedback.setImageBitmap(bitmap)
                                selectedFile = Utility.saveImage(bitmap, activity!!)!!
                                rvImage.visibility = View.VISIBLE
                                btnAddPhoto.visibility = View.GONE
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }

                    } else {
                        // Cropping works from the original content URI, not from the resolved
                        // path.
                        CropImage.activity(imagePath)
                            .setActivityTitle("Crop")
                            .setAspectRatio(1,1)
                            .setCropMenuCropButtonTitle("Done")
                            .start(context!!, this)
                    }
                    Log.e(MyApplication.TAG, "File : " + selectedFile)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // getActivityResult reads the cropped image's URI from the returned intent.
                val result = CropImage.getActivityResult(data)
                val mCropImageUri = result.uri

                val bitmap = MediaStore.Images.Media.getBitmap(
                    activity!!.contentResolver,
                    mCropImageUri
                )
                // Saves the cropped bitmap again, so the upload uses a local file. Glide shows the
                // placeholder while it loads that file.
                selectedFile = Utility.saveImage(bitmap, activity!!)!!
                Log.e(MyApplication.TAG, "File : " + selectedFile)

                Glide.with(activity!!).load(selectedFile)
                    .apply(RequestOptions().placeholder(R.drawable.place_holder)).into(imgFeedback)

                rvImage.visibility = View.VISIBLE
                btnAddPhoto.visibility = View.GONE
            }
        }
    }

    /**
     * The title is checked first, so at most one snackbar appears. isEmpty is used, so a
     * whitespace-only title such as "  " passes.
     */
    private fun checkValidation():Boolean {
        val title = etTitle.text.toString()
        val desc = etDesc.text.toString()

        if (title.isEmpty()) {
            Utility.showSnackbar(btnSubmit, getString(R.string.provide_title), Snackbar.LENGTH_SHORT)
            return false
        } else if (desc.isEmpty()) {
            Utility.showSnackbar(btnSubmit, getString(R.string.provide_description), Snackbar.LENGTH_SHORT)
            return false
        }

        return true
    }

    private fun apiAddFeedBack() {
        try {
            // If create returns null, nothing is sent and the user sees no message.
            val apiInterface = ApiInterface.create(activity!!)
            if (apiInterface != null) {
                val gson = Gson()

                val userId = RequestBody.create(MediaType.parse("text/plain"), pref.userId!!)
                val title = RequestBody.create(MediaType.parse("text/plain"), etTitle.text.toString())
                val desc = RequestBody.create(MediaType.parse("text/plain"), etDesc.text.toString())

                // The map keeps insertion order: user id, then description, then title. The same
                // map is used by both endpoints.
                val hashMap = LinkedHashMap<String, RequestBody>()
                hashMap.put(AppConstants.USERID, userId)
                hashMap.put(AppConstants.FB_DESCRIPTION, desc)
                hashMap.put(AppConstants.FB_TITLE, title)

                var call: Call<Any>

                // The image part is built in every case but sent only in the with-image branch.
                val file = File(selectedFile)
                val fileBody = RequestBody.create(MediaType.parse("image/*"), file)
                val imagePart = MultipartBody.Part.createFormData(AppConstants.FB_IMAGE, file.name, fileBody)

                if (selectedFile.isNotEmpty()) {
                    call = apiInterface.AddFeedbackWithImageApi(imagePart, hashMap)
                    Log.d("REQUEST", gson.toJson(hashMap))
                    // The response or the failure arrives in addFeedbackApiCallback.
                    ApiParser(activity!!).callApiRequest(call, false, addFeedbackApiCallback, null)
                } else {
                    call = apiInterface.AddFeedbackWithOutImageApi(hashMap)
                    Log.d("REQUEST", gson.toJson(hashMap))
                    ApiParser(activity!!).callApiRequest(call, false, addFeedbackApiCallback, null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A single callback object is created with the fragment and shared by every submit.
     */
    val addFeedbackApiCallback = object : ApiCallback {
        override fun onResponse(call: Call<Any>, response: Response<Any>?) {
            if (response != null) {
                try {
                    val gson = Gson()
                    // body()!! throws on an empty body. The catch below then logs it, and the user
                    // sees nothing.
                    Log.e("Response", gson.toJson(response.body()!!))

                    // The body is typed Any, so it is serialized back to JSON and parsed again
                    // into FeedbackReponse.
                    val feedbackResponse = Gson().fromJson(Gson().toJson(response.body()!!), FeedbackReponse::class.java)
                    // On success, the server's Details_all text is shown and the form is reset the
                    // same way as a cancel, with both text fields also cleared.
                    if (feedbackResponse.result == AppConstants.successCode) {
                        Utility.showDialog(context!!, feedbackResponse.Details_all!!)

                        etTitle.setText("")
                        etDesc.setText("")
                        rvImage.visibility = View.GONE
                        profileFilePath = ""
                        selectedFile = ""
                        btnAddPhoto.visibility = View.VISIBLE
                    } else {
                        // Any other result code shows the server's Message, and the entered text
                        // and photo are kept so the user can retry.
                        Utility.showDialog(context!!, feedbackResponse.Message!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        override fun onFailure(call: Call<Any>, t: Throwable) {
            // Falls back to toString when the throwable has no message, so the toast is never
            // blank.
            Utility.showToast(context, t.message ?: t.toString())
        }
    }
}

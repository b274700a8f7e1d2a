/*
 * Shows the detail of one notification. onCreate binds the views, reads the notification ID from
 * the launching intent and sends a request with the stored user ID and that ID. The callback turns
 * the response body into a NotificationDetailResponse and, on the success code, fills the views,
 * broadcasts the read action and loads the image with Glide. Tapping the image opens a full-screen
 * viewer once an image path is known, and the back icon closes the screen.
 */
package com.taldalia.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.taldalia.R
import com.taldalia.Utility.AppConstants
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.Utility.Utility
import com.taldalia.interfaces.ApiCallback
import com.taldalia.model.response.NotificationDetailResponse
import com.taldalia.network.ApiInterface
import com.taldalia.network.ApiParser

import java.util.HashMap

import retrofit2.Call
import retrofit2.Response

class NotificationDetailActivity : AppCompatActivity(), View.OnClickListener {
    //region Variables
    lateinit var context: Context
    /**
     * Created in onCreate; its userId is read when the request parameters are built.
     */
    lateinit var pref: PreferenceHelper
    /**
     * Stays empty if the intent carries no ID, and the request is then sent with an empty ID.
     */
    var notifID: String = ""
    var TAG = NotificationDetailActivity::class.java.simpleName

    lateinit var tvNotificationTitle: TextView
    lateinit var tvDescription: TextView
    lateinit var tvDateTime: TextView
    lateinit var ivNotification: ImageView

    lateinit var textview_title: TextView
    lateinit var image_back: ImageView
    /**
     * Filled only by setData, so taps on the image before a successful response do nothing.
     */
    var imagePath: String = ""
    //endregion

    //region Override Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_detail)
        this.context = this
        pref = PreferenceHelper(this.context)

        //region Set data
        init()
        loadBundle()
        getNotificationDetail(notifID)
        //endregion
    }

//endregion

    //region Methods
    private fun loadBundle() {
        try {
            if (intent.extras != null) {
                try {
                    // A missing extra makes the non-null assertion throw; the inner catch absorbs
                    // it and notifID keeps its empty default.
                    notifID = intent.getStringExtra(AppConstants.NOTIFICATION_ID)!!
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun init() {

       setupToolbar()

        ivNotification = findViewById(R.id.ivNotification)
        ivNotification.setOnClickListener(this)

        tvNotificationTitle = findViewById(R.id.tvNotificationTitle)
        tvDescription = findViewById(R.id.tvDescription)
        tvDateTime = findViewById(R.id.tvDateTime)
    }

    private fun setData(notificationDetail: NotificationDetailResponse.NotificationDetail) {

        // A null image field throws here, before any view is filled; the callback's catch absorbs
        // it, so nothing is shown.
        imagePath = notificationDetail.notification_Image!!
        tvNotificationTitle.text = notificationDetail.notification_Title
        tvDescription.text = notificationDetail.notification_Message
        tvDateTime.text = Utility.convertNotificationDate(notificationDetail.notification_CreateDate!!)

        // An empty path hides the image view, while any other value keeps it visible for Glide to
        // load into.
        if (notificationDetail.notification_Image.equals("")) {
            ivNotification.visibility = View.GONE
        } else {
            ivNotification.visibility = View.VISIBLE
        }

        //Mark Notification as Read
        sendBroadcast(Intent(AppConstants.ACTION_READ_NOTIFICATION))
        // The placeholder drawable is shown until the image loads.
        Glide.with(context).load(notificationDetail.notification_Image)
                .apply(RequestOptions().placeholder(R.drawable.place_holder))
                .into(ivNotification)

    }

    fun setupToolbar() {
        textview_title = findViewById<TextView>(R.id.txt_name_toolbar)
        image_back = findViewById<ImageView>(R.id.img_dawer_click)
        image_back.visibility=View.VISIBLE
        image_back.setImageResource(R.drawable.back_icon)
        textview_title.text=getString(R.string.str_notification)
        image_back.setOnClickListener(this)
    }
    //endregion

    //region Click Listener
    override fun onClick(v: View?) {
        // Views other than the image and the back icon fall through without action.
        when (v!!.id) {
            R.id.ivNotification -> {
                if(!imagePath.isEmpty()) {
                    val intent = Intent(context, FullImageTransparentActivity::class.java)
                    // Only spaces are encoded, e.g. "a b.jpg" becomes "a%20b.jpg"; other
                    // characters pass unchanged.
                    intent.putExtra(AppConstants.KEY_IMAGE_URL, imagePath.replace(" ", "%20"))
                    startActivity(intent)
                }
            }
            R.id.img_dawer_click ->{
                finish()
            }
        }
    }
    //endregion

    //region Callbacks
    //region getNotificationDetail Callback
    val notificationDetailApiCallback = object : ApiCallback {
        // A null response is ignored. The body is serialized to JSON and parsed again to get a
        // typed NotificationDetailResponse.
        override fun onResponse(call: Call<Any>, response: Response<Any>?) {
            if (response != null) {
                try {
                    val gson = Gson()
                    Log.e("NotifDetailResponse", gson.toJson(response.body()!!))
                    val data = Gson().fromJson(gson.toJson(response.body()!!), NotificationDetailResponse::class.java)
                    // A result that is not numeric makes the parse throw, which is caught below,
                    // so no toast is shown.
                    if (data.getResult() == AppConstants.successCode) {

                        setData(data.getNotificationDetail()!!)

                    } else {
                        // Any result other than the success code shows the server's message
                        // instead of filling the views.
                        Utility.showToast(context, data.getMessage()!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }
        }

        override fun onFailure(call: Call<Any>, t: Throwable) {
            // Falls back to the throwable's string form when it has no message.
            Utility.showToast(context, t.message ?: t.toString())
        }
    }
    //endregion

    //endregion

    //region API Calls


    private fun getNotificationDetail(notifID: String) {

        try {
            // If create returns null, no request is made and no message is shown.
            val apiInterface = ApiInterface.create(context)
            if (apiInterface != null) {
                val gson = Gson()
                val params: HashMap<String, String> = HashMap<String, String>()
                params.put(AppConstants.USERID, pref.userId!!)
                params.put(AppConstants.NOTIFICATION_ID, notifID)

                val call = apiInterface.getNotificationDetailApi(params)
                Log.d("NotifDetail_REQUEST", gson.toJson(params))
                // The response is delivered to notificationDetailApiCallback.
                ApiParser(context).callApiRequest(call, false, notificationDetailApiCallback, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //endregion
}

/*
 * Shows one event's details and records that the current user viewed it. onCreate binds the views,
 * reads the event ID from the launching intent, then sends two separate requests through
 * ApiParser. The detail callback fills the image, title, date, address and HTML description. The
 * view callback shows the view count and broadcasts it. Neither callback reads the other's data,
 * and each writes only its own views. Tapping the image opens a full-screen viewer once setData
 * has stored a URL in imagePath, and the back arrow finishes the activity.
 */
package com.taldalia.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.taldalia.R
import com.taldalia.Utility.AppConstants
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.Utility.Utility
import com.taldalia.interfaces.ApiCallback
import com.taldalia.model.response.EventDetailResponse
import com.taldalia.model.response.EventMarkAsViewResponse
import com.taldalia.network.ApiInterface
import com.taldalia.network.ApiParser

import java.util.HashMap

import retrofit2.Call
import retrofit2.Response

class EventDetailsActivity : AppCompatActivity(), View.OnClickListener {
    var TAG = EventDetailsActivity::class.java.simpleName
    /**
     * Stays empty unless the launching intent carries a string EVENT_ID extra.
     */
    var eventID = ""

    lateinit var context: Context
    lateinit var pref: PreferenceHelper

    //Setup Layout Ids
    lateinit var llMain: LinearLayout
    /**
     * setData makes this visible once details arrive; its starting visibility comes from the
     * layout.
     */
    lateinit var scrollView: NestedScrollView
    lateinit var ivEventDetail: ImageView
    lateinit var tvEventTitle: TextView
    lateinit var tvDate: TextView
    lateinit var tvTotalViews: TextView
    lateinit var tvLocation: TextView
    lateinit var tvDescription: TextView
    /**
     * Set only when the details hold a non-empty image URL; onClick opens the viewer only when
     * this is non-empty.
     */
    var imagePath: String = ""

    lateinit var textview_title: TextView
    lateinit var image_back: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_details)
        context = this@EventDetailsActivity
        init()
        loadBundle()
        // init() runs first because getEventMarkAsView reads pref, and loadBundle() must run
        // before both requests so they carry the event ID. If no ID extra is passed, both requests
        // are sent with an empty ID.
        getEventDetails(eventID)
        getEventMarkAsView(eventID)
    }

    /**
     * Both the back arrow and the event image use this activity as their click listener, and
     * onClick tells them apart by view id.
     */
    fun init() {
        setupToolbar()
        pref = PreferenceHelper(context)
        llMain = findViewById(R.id.llMain)
        scrollView = findViewById(R.id.scrollView)
        ivEventDetail = findViewById(R.id.ivEventDetail)
        tvEventTitle = findViewById(R.id.tvEventTitle)
        tvDate = findViewById(R.id.tvDate)
        tvTotalViews = findViewById(R.id.tvTotalViews)
        tvLocation = findViewById(R.id.tvLocation)
        tvDescription = findViewById(R.id.tvDescription)

        ivEventDetail.setOnClickListener(this)
    }

    /**
     * Method for Get Event DetailData From the Api
     */
    private fun getEventDetails(eventId: String) {
        // Sends a one-entry map keyed by EVENT_ID; if ApiInterface.create returns null, nothing is
        // sent and no message is shown, and any exception here is printed and swallowed.
        try {
            val apiInterface = ApiInterface.create(context)
            if (apiInterface != null) {

                val reqParams = HashMap<String, String>()
                reqParams[AppConstants.EVENT_ID] = eventId
                val call = apiInterface.getEventDetailApi(reqParams)
                val gson = Gson()
                Log.d("EVENT_DETAIL_REQUEST", gson.toJson(reqParams))
                ApiParser(context).callApiRequest(call, false, eventDetailCallback, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Method for Load Bundle Data
     */
    private fun loadBundle() {
        try {
            // getStringExtra returns null when the extra holds a non-String value, so the !!
            // throws, the inner catch handles it, and eventID keeps its empty value.
            if (intent.extras != null) {
                try {

                    if (intent.hasExtra(AppConstants.EVENT_ID)) {
                        eventID = intent.getStringExtra(AppConstants.EVENT_ID)!!
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Method set Data For EventDetail
     */
    private fun setData(response: EventDetailResponse.Details_all) {
        // Fields are applied in order, so a null event_Date throws after the image and title are
        // set, leaving location and description unset; the callback's catch absorbs it.
        scrollView.visibility = View.VISIBLE
        //event Image
        if (response.event_Image.isNullOrEmpty()) {
            ivEventDetail.visibility = View.VISIBLE
        } else {
            // The raw URL is stored; spaces are encoded only when the image is tapped.
            imagePath = response.event_Image!!
            ivEventDetail.visibility = View.VISIBLE
            Glide.with(context)
                .load(response.event_Image)
                .apply(RequestOptions().placeholder(R.drawable.place_holder))
                .into(ivEventDetail)
        }
        tvEventTitle.text = response.event_Title
        tvDate.text = Utility.convertEventDate(response.event_Date!!)
        tvLocation.text = response.event_Address

        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT needs API 24 (N); older devices
        // use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvDescription.text =
                Html.fromHtml(response.event_Description, Html.FROM_HTML_MODE_COMPACT)
        } else {
            tvDescription.text = Html.fromHtml(response.event_Description)
        }
    }

    fun setupToolbar() {
        textview_title = findViewById(R.id.textview_title)
        image_back = findViewById(R.id.image_back)

        textview_title.text = getString(R.string.str_event_detail)
        image_back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Only the back arrow and event image register this listener, so any other id falls
        // through and nothing happens.
        when (v!!.id ) {
            R.id.image_back -> {
                finish()
            }
            R.id.ivEventDetail -> {
                if (imagePath.isNotEmpty()) {
                    // Only spaces are encoded, for example "my event.jpg" becomes
                    // "my%20event.jpg"; other characters pass through unchanged.
                    val url = imagePath.replace(" ", "%20")
                    val intent = Intent(context, FullImageTransparentActivity::class.java)
                    intent.putExtra(AppConstants.KEY_IMAGE_URL, url)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * The call is typed Any, so the body is turned back into JSON and parsed as
     * EventDetailResponse; a null body makes the !! throw, the catch absorbs it, and the screen
     * stays unfilled.
     */
    val eventDetailCallback: ApiCallback = object : ApiCallback {
        override fun onResponse(call: Call<Any>, response: Response<Any>?) {
            if (response != null) {
                try {
                    val gson = Gson()
                    Log.e("EventDetailResponse", gson.toJson(response.body()!!))
                    val eventResponse = Gson().fromJson(gson.toJson(response.body()!!), EventDetailResponse::class.java)
                    // A result that is not numeric makes the parse above throw. It is caught
                    // below, so nothing is shown and no toast appears.
                    if (eventResponse.result == AppConstants.successCode) {
                        setData(eventResponse.details_all!!)
                    } else {
                        // A null message throws here and is caught, so no toast appears.
                        Utility.showToast(context, eventResponse.message!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onFailure(call: Call<Any>, t: Throwable) {
            // A failure with no message falls back to the throwable's toString for the toast.
            Utility.showToast(context, t.message ?: t.toString())
        }
    }

    /**
     * Method for Get Event Mark As Api from the Api
     */
    private fun getEventMarkAsView(eventId: String) {
        try {
            val apiInterface = ApiInterface.create(context)
            if (apiInterface != null) {

                val reqParams = HashMap<String, String>()
                reqParams[AppConstants.EVENT_ID] = eventId
                // A null stored user ID throws here and the outer catch absorbs it, so no view
                // request is sent; the detail request is a separate call and is unaffected.
                reqParams[AppConstants.USERID] = pref.userId!!
                val call = apiInterface.checkEventMarkAsViewApi(reqParams)
                val gson = Gson()
                // Logged under the same tag as the detail request, so both request payloads appear
                // together in the log.
                Log.d("EVENT_DETAIL_REQUEST", gson.toJson(reqParams))
                ApiParser(context).callApiRequest(call, false, eventMarkAsViewCallback, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val eventMarkAsViewCallback: ApiCallback = object : ApiCallback {
        override fun onResponse(call: Call<Any>, response: Response<Any>?) {
            if (response != null) {
                try {
                    val gson = Gson()
                    Log.e("EventMarkAsResponse", gson.toJson(response.body()!!))
                    // This parses the same way as the detail callback, re-serialising the Any body
                    // into EventMarkAsViewResponse.
                    val eventMarkAsViewResponse = Gson().fromJson(gson.toJson(response.body()!!), EventMarkAsViewResponse::class.java)
                    // The view count is shown and broadcast only for a successful result.
                    if (eventMarkAsViewResponse.result == AppConstants.successCode) {
                        // For example, views of 12 is shown as "12 Views".
                        tvTotalViews.text = "${eventMarkAsViewResponse.views!!} Views"
                        val intent = Intent()
                        intent.putExtra(AppConstants.EVENT_VIEW_COUNT, eventMarkAsViewResponse.views!!)
                        // The broadcast sets only an action and names no component, so any
                        // receiver registered for ACTION_BROAD_EVENT gets the count under
                        // EVENT_VIEW_COUNT.
                        intent.action = AppConstants.ACTION_BROAD_EVENT
                        sendBroadcast(intent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // The toast shows the throwable's message, or its toString when the message is null.
        override fun onFailure(call: Call<Any>, t: Throwable) {
            Utility.showToast(context, t.message ?: t.toString())
        }
    }
}

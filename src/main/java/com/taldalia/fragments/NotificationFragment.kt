/*
 * Shows the signed-in user's notifications as a list that loads one page at a time. onCreateView
 * runs init first, because the fetch reads ctx and pref, which init sets. It then requests the
 * first page. A scroll listener asks for the next page while isLoadMore is true. The shared
 * callback adds each page to the list the adapter reads, shows or hides the empty-state image, and
 * opens any notification HomeActivity is holding in notifID. A broadcast receiver updates the row
 * at clickedPosition when the detail screen reports it.
 */
package com.taldalia.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.taldalia.R
import com.taldalia.Utility.AppConstants
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.Utility.Utility
import com.taldalia.activities.HomeActivity
import com.taldalia.activities.NotificationDetailActivity
import com.taldalia.adapter.NotificationAdapter
import com.taldalia.classes.EndlessRecyclerViewScrollListener
import com.taldalia.interfaces.ApiCallback
import com.taldalia.interfaces.SingleItemClick
import com.taldalia.model.response.NotificationListingResponse
import com.taldalia.network.ApiInterface
import com.taldalia.network.ApiParser

import retrofit2.Call
import retrofit2.Response

/**
 * Implements SingleItemClick so adapter rows report taps back here.
 */
class NotificationFragment : Fragment(), SingleItemClick {
    lateinit var rvNotificationList: RecyclerView
    lateinit var ivNoDataFound: ImageView
    lateinit var ll_notification: LinearLayout
    lateinit var notificationList: ArrayList<NotificationListingResponse.Notificationlist>
    lateinit var notificationAdapter: NotificationAdapter
    lateinit var pref: PreferenceHelper
    lateinit var ctx: Context
    /**
     * Index of the row last opened, by a tap or by the auto-open in the callback; the broadcast
     * receiver updates whichever row this points at.
     */
    var clickedPosition: Int = 0

    var totalCount: Int = 0
    /**
     * pageNo and limit are sent with each request; a page with fewer than limit items is taken as
     * the last one.
     */
    var pageNo: Int = 1
    var limit: Int = 10
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    private var visibleThreshold = 2
    /**
     * Cleared once a short page arrives, which stops further scroll loads until init runs again.
     */
    private var isLoadMore: Boolean = true
    lateinit var broadcastReceiver: BroadcastReceiver

    override fun onCreateView(
         inflater: LayoutInflater, container: ViewGroup?,
         savedInstanceState: Bundle?
     ): View? {
         // Inflate the layout for this fragment
         val view = inflater.inflate(R.layout.fragment_notification, container, false)
         init(view)

         getNotificationList()
         return view
     }

    fun init(view: View) {
        ctx = activity!!
        pref = PreferenceHelper(ctx)
        ivNoDataFound = view.findViewById(R.id.ivNoDataFound)
        ll_notification = view.findViewById(R.id.ll_notification)
        rvNotificationList = view.findViewById(R.id.rvNotification)
        notificationList = ArrayList()
        // A rebuilt view starts its empty list from the first page again.
        pageNo = 1
        isLoadMore = true

        val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvNotificationList.layoutManager = mLayoutManager

        // The adapter holds this same list object, so addAll in the callback plus
        // notifyDataSetChanged is enough to show new rows.
        notificationAdapter = NotificationAdapter(activity!!, notificationList, this)
        rvNotificationList.adapter = notificationAdapter

        scrollListener = object : EndlessRecyclerViewScrollListener(
            mLayoutManager, visibleThreshold
        ) {
            // The listener's own page count is ignored and pageNo is advanced here instead; for
            // example, after page 1 has loaded, scrolling near the end bumps pageNo to 2 and
            // requests that page.
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                if (isLoadMore) {
                    pageNo++
                    getNotificationList()
                }
            }
        }
        rvNotificationList.addOnScrollListener(scrollListener!!)

        // A rebuilt view replaces the receiver, so the one registered for the old view goes first.
        if (this::broadcastReceiver.isInitialized) ctx.unregisterReceiver(broadcastReceiver)
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // intent!! throws if the intent is null.
                if (intent!!.action.equals(AppConstants.ACTION_READ_NOTIFICATION)) {
                    // Relies on clickedPosition having been set before the detail screen was
                    // opened.
                    notificationList.get(clickedPosition).notification_Status="1"
                    notificationAdapter.notifyDataSetChanged()
                }
            }
        }
        // Registered on the activity; it is removed in onDestroy or when init runs again.
        activity!!.registerReceiver(broadcastReceiver, IntentFilter(AppConstants.ACTION_READ_NOTIFICATION))
    }

    /**
     * tabName is not used; position indexes notificationList, which the adapter shares.
     */
    override fun onItemClick(tabName: String, position: Int) {
        clickedPosition=position
        val intent = Intent(activity, NotificationDetailActivity::class.java)
        intent.putExtra(AppConstants.NOTIFICATION_ID, notificationList[position].notification_ID)
        startActivity(intent)
    }

    private fun getNotificationList() {
        try {
            val apiService = ApiInterface.create(ctx)
            if (apiService != null) {
                val gson = Gson()
                val map: HashMap<String, String> = HashMap()
                // If userId is null, the !! throws, the catch below swallows it and no request is
                // sent.
                map[AppConstants.USERID] = pref.userId!!
                map[AppConstants.PAGE_NO] = pageNo.toString()
                map[AppConstants.LIMIT] = limit.toString()
                val requestCall = apiService.getNotificationListApi(map)
                Log.d("Notification_REQUEST", gson.toJson(map))
                // Results arrive asynchronously in notificationListApiCallback.
                ApiParser(ctx).callApiRequest(requestCall, false, notificationListApiCallback, null)
            }
        } catch (e: Exception) {
            // Any failure while building the request is only printed, so the list stays as it was.
            e.printStackTrace()
        }
    }

    val notificationListApiCallback: ApiCallback = object : ApiCallback {
        override fun onFailure(call: Call<Any>, t: Throwable) {
            // Falls back to the throwable's string form when it has no message.
            Utility.showToast(context,t.message ?: t.toString())
        }
        override fun onResponse(call: Call<Any>, response: Response<Any>?) {
            if (response != null) {
                try {
                    val gson = Gson()
                    Log.e("NotifListResponse", gson.toJson(response.body()!!))
                    // The body comes in as an untyped Any, so it is written back to JSON and
                    // parsed again to get a typed NotificationListingResponse.
                    val notificationResponse = Gson().fromJson(
                        Gson().toJson(response.body()!!),
                        NotificationListingResponse::class.java
                    )

                    val result: Int = notificationResponse.result
                    if (result.equals(AppConstants.successCode)) {
                        // For example, with limit 10 a page of 7 items sets isLoadMore to false.
                        if (notificationResponse.notificationlist!!.size < limit) {
                            isLoadMore = false
                        }
                        // Pages are added to the end, not replaced, so earlier pages stay visible.
                        notificationList.addAll(notificationResponse.notificationlist!!)
                        notificationAdapter.notifyDataSetChanged()
                        if (notificationList.size == 0) {
                            ivNoDataFound.visibility = View.VISIBLE
                            ll_notification.visibility = View.GONE
                        } else {
                            ivNoDataFound.visibility = View.GONE
                            ll_notification.visibility = View.VISIBLE
                        }
                        // The cast throws if the host is not a HomeActivity; the catch below then
                        // stops the rest of this handling.
                        val notifId= (activity as HomeActivity).notifID
                        // An empty notifID means there is nothing to open automatically.
                        if(notifId.length!=0){
                            for (i in 0 until notificationList.size) {
                                // Only rows loaded so far are searched; if there is no match,
                                // notifID stays set and later pages are searched again.
                                if (notificationList.get(i).notification_ID.equals(notifId)) {
                                    clickedPosition=i
                                    (activity as HomeActivity).notifID=""
                                    val intent = Intent(ctx, NotificationDetailActivity::class.java)
                                    intent.putExtra(AppConstants.NOTIFICATION_ID, notifId)
                                    startActivity(intent)
                                    return
                                }
                            }
                        }

                    } else {
                        // A non-success result adds nothing; the image or list is shown based on
                        // the rows already loaded, and pageNo keeps its advanced value.
                        if (notificationList.size == 0) {
                            ivNoDataFound.visibility = View.VISIBLE
                            ll_notification.visibility = View.GONE
                        } else {
                            ivNoDataFound.visibility = View.GONE
                            ll_notification.visibility = View.VISIBLE
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the receiver registered in init.
        ctx.unregisterReceiver(broadcastReceiver)
    }
}

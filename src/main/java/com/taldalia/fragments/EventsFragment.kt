/*
 * Shows two paged lists of events, upcoming and past, on one screen, with two tab labels that
 * switch which RecyclerView is visible. When the view is created, init sets up the views, adapters
 * and scroll listeners, restores the last chosen tab from MyApplication, and requests the first
 * page of both lists through ApiInterface and ApiParser. Each response callback appends its page
 * to the list its adapter holds and stores the server's total count. The scroll listeners compare
 * that count with the list size to decide whether to ask for the next page. Tapping an item
 * records its position and opens EventDetailsActivity, and a later broadcast writes a new view
 * count into the item at that position in the visible tab's list.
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
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.taldalia.MyApplication
import com.taldalia.R
import com.taldalia.Utility.AppConstants
import com.taldalia.Utility.Utility
import com.taldalia.activities.EventDetailsActivity
import com.taldalia.adapter.PastEventsAdapter
import com.taldalia.adapter.UpcomingEventsAdapter
import com.taldalia.classes.EndlessRecyclerViewScrollListener
import com.taldalia.interfaces.ApiCallback
import com.taldalia.interfaces.SingleItemClick
import com.taldalia.model.response.EventListResponse
import com.taldalia.network.ApiInterface
import com.taldalia.network.ApiParser

import retrofit2.Call
import retrofit2.Response

class EventsFragment : Fragment(), SingleItemClick,
    View.OnClickListener {

    /**
     * Says which tab is showing. setUpcomingNoDataFound and the broadcast receiver both branch on
     * it, so switchTab sets it before it refreshes the empty-state image.
     */
    var isUpcomingSelected = true
    lateinit var txtUpcomingEvents: TextView
    lateinit var txtPastEvents: TextView
    lateinit var upcomingEventsAdapter: UpcomingEventsAdapter
    lateinit var pastEventsAdapter: PastEventsAdapter
    lateinit var upcomingEventList: ArrayList<EventListResponse.Event_Data>
    lateinit var pastEventList: ArrayList<EventListResponse.Event_Data>
    lateinit var ivNoDataFound: ImageView
    lateinit var rvUpcomingEvents: RecyclerView
    lateinit var rvPastEvents: RecyclerView
    /**
     * Page counters start at 1 and are only incremented in onLoadMore before the next request, so
     * each holds the page most recently requested for its list.
     */
    var pageNoUpcoming = 1
    var pageNoPast = 1
    var limit = 10
    /**
     * Total event counts reported by the server for each list. They stay 0 until a successful
     * response arrives, so no further page is requested before then.
     */
    var totalCountUpcoming = 0
    var totalCountPast = 0
    /**
     * Passed as the threshold argument to both endless scroll listeners.
     */
    private var visibleThreshold = 2
    private var scrollListenerUpcoming: EndlessRecyclerViewScrollListener? = null
    private var scrollListenerPast: EndlessRecyclerViewScrollListener? = null
    /**
     * Index of the last tapped item. The broadcast receiver uses it to find the event whose view
     * count it updates.
     */
    var currentPosition = 0
    var isFirst = false
    lateinit var ctx: Context

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_events, container, false)
        // Requires the fragment to be attached, because activity!! throws otherwise. ctx must be
        // set before init, which uses it for the layout managers and the API calls.
        ctx = activity!!
        init(view)
        return view
    }

    fun init(view: View) {
        // The receiver is registered before any item can be tapped, so a count broadcast after
        // returning from the details screen reaches this fragment. It is unregistered in
        // onDestroy.
        activity!!.registerReceiver(brReceiver, IntentFilter(AppConstants.ACTION_BROAD_EVENT))
        ivNoDataFound=view.findViewById(R.id.ivNoDataFound)
        txtUpcomingEvents=view.findViewById(R.id.txtUpcomingEvents)
        txtUpcomingEvents.setOnClickListener(this)
        txtPastEvents=view.findViewById(R.id.txtPastEvents)
        txtPastEvents.setOnClickListener(this)
        rvUpcomingEvents=view.findViewById(R.id.rvUpcomingEvents)
        rvPastEvents=view.findViewById(R.id.rvPastEvents)
        upcomingEventList= ArrayList()
        pastEventList= ArrayList()
        // A rebuilt view starts its empty lists from the first page again.
        pageNoUpcoming = 1
        pageNoPast = 1
        // Each RecyclerView gets its own layout manager, and the matching scroll listener below is
        // built on the same instance.
        var upcomingLinearLayoutManager = LinearLayoutManager(ctx,LinearLayoutManager.VERTICAL,false)
        var pastLinearLayoutManager = LinearLayoutManager(ctx,LinearLayoutManager.VERTICAL,false)
        rvUpcomingEvents.layoutManager = upcomingLinearLayoutManager
        rvPastEvents.layoutManager = pastLinearLayoutManager
        // The adapters hold the same ArrayList instances that the callbacks later append to, so
        // notifying the adapter is enough to show new pages.
        upcomingEventsAdapter= UpcomingEventsAdapter(activity!!,upcomingEventList, this)
        rvUpcomingEvents.adapter=upcomingEventsAdapter
        pastEventsAdapter= PastEventsAdapter(activity!!,pastEventList, this)
        rvPastEvents.adapter=pastEventsAdapter
        try {
            // This runs after the views are found, because switchTab styles them. Both lists are
            // still empty here, so the no-data image shows until the first response arrives.
            switchTab(MyApplication.getEventType())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        scrollListenerUpcoming =
            object : EndlessRecyclerViewScrollListener(
                upcomingLinearLayoutManager,
                visibleThreshold
            ) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                    // Example with limit 10 and a total of 25: after page 1 the size is 10, so
                    // page 2 is requested. At 20, page 3 is requested. At 25 the check fails and
                    // loading stops.
                    if (upcomingEventList.size < totalCountUpcoming) {
                        pageNoUpcoming += 1
                        getUpcomingEvents()
                    }
                }
            }
        rvUpcomingEvents.addOnScrollListener(scrollListenerUpcoming!!)
        scrollListenerPast =
            object : EndlessRecyclerViewScrollListener(
                pastLinearLayoutManager,
                visibleThreshold
            ) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                    if (pastEventList.size < totalCountPast) {
                        pageNoPast += 1
                        getPastEvents()
                    }
                }
            }
        rvPastEvents.addOnScrollListener(scrollListenerPast!!)
        // Both lists are fetched up front, because switchTab only changes visibility and never
        // loads data.
        getUpcomingEvents()
        getPastEvents()
    }

    var brReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // The count is written into whichever tab is selected now, on the assumption that this is
        // the tab the item was tapped in. A stale or out-of-range currentPosition makes get throw,
        // and the catch swallows it.
        override fun onReceive(context: Context, intent: Intent) {
            try {
                if (isUpcomingSelected) {
                    var count = intent.getStringExtra(AppConstants.EVENT_VIEW_COUNT)
                    upcomingEventList.get(currentPosition).event_ViewCount = count
                    upcomingEventsAdapter.notifyItemChanged(currentPosition)
                } else {
                    var count = intent.getStringExtra(AppConstants.EVENT_VIEW_COUNT)
                    pastEventList.get(currentPosition).event_ViewCount = count
                    pastEventsAdapter.notifyItemChanged(currentPosition)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        try {
            // Exceptions are caught, for example when the receiver is not registered or the
            // activity is gone, so the fragment still reaches super.onDestroy.
            activity!!.unregisterReceiver(brReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Both branches send only the event ID to the details screen. The position is kept in
     * currentPosition for the broadcast receiver.
     */
    override fun onItemClick(tabName: String, position: Int) {
        isFirst = true
        currentPosition = position
        // Any tabName other than the upcoming constant is treated as the past tab.
        if (tabName.equals(AppConstants.UPCOMING_EVENT)) {
            var intent = Intent(activity, EventDetailsActivity::class.java)
            intent.putExtra(AppConstants.EVENT_ID, upcomingEventList.get(position).event_ID)
            startActivity(intent)
        } else {
            var intent = Intent(activity, EventDetailsActivity::class.java)
            intent.putExtra(AppConstants.EVENT_ID, pastEventList.get(position).event_ID)
            startActivity(intent)
        }
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.txtUpcomingEvents -> {
                switchTab(0)
            }
            R.id.txtPastEvents -> {
                switchTab(1)
            }
        }
    }

    /**
     * Position 0 selects upcoming and 1 selects past. Any other value matches no branch and
     * changes nothing. The choice is stored in MyApplication so the next init restores the same
     * tab.
     */
    fun switchTab(position: Int) {
        when (position) {
            0 -> try {
                MyApplication.setEventType(0)
                isUpcomingSelected = true
                txtUpcomingEvents.setBackgroundResource(R.drawable.upcoming_events_orange_background)
                txtUpcomingEvents.setTextColor(resources.getColor(R.color.white))
                txtPastEvents.setBackgroundResource(R.drawable.past_events_background)
                txtPastEvents.setTextColor(resources.getColor(R.color.orange))
                rvUpcomingEvents.visibility=View.VISIBLE
                rvPastEvents.visibility=View.GONE
                // This is called after isUpcomingSelected changes, so the empty-state check looks
                // at the list of the tab just selected.
                setUpcomingNoDataFound()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            1 -> try {
                MyApplication.setEventType(1)
                isUpcomingSelected = false
                txtUpcomingEvents.setBackgroundResource(R.drawable.upcoming_events_background)
                txtUpcomingEvents.setTextColor(resources.getColor(R.color.orange))
                txtPastEvents.setBackgroundResource(R.drawable.past_events_orange_background)
                txtPastEvents.setTextColor(resources.getColor(R.color.white))
                rvUpcomingEvents.visibility=View.GONE
                rvPastEvents.visibility=View.VISIBLE
                // setUpcomingNoDataFound covers both tabs, because it branches on
                // isUpcomingSelected, which is now false.
                setUpcomingNoDataFound()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /************************************************ Get Upcoming events api call Start*****************************************/
    //region
    private fun getUpcomingEvents() {
        // Builds the request from the current upcoming page number and limit, with event type "1".
        // If ApiInterface.create returns null, nothing is sent.
        try {
            val apiService = ApiInterface.create(ctx)
            if (apiService != null) {
                val gson = Gson()
                val parameter = HashMap<String, String>()
                parameter[AppConstants.EVENT_TYPE] = "1"
                // pageNoUpcoming has already been advanced by onLoadMore when this runs for a
                // later page.
                parameter[AppConstants.PAGE_NO] = pageNoUpcoming.toString()
                parameter[AppConstants.LIMIT] = limit.toString()
                val call: Call<Any> = apiService.getEventListApi(parameter)
                Log.d("UPCOMING_EVENT_REQUEST", gson.toJson(parameter))
                ApiParser(ctx).callApiRequest(
                    call, false,
                    upcomingEventCallback, null
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The body arrives as an untyped Any. It is serialized back to JSON and parsed into
     * EventListResponse to get typed fields.
     */
    private val upcomingEventCallback: ApiCallback = object : ApiCallback {
        override fun onResponse(call: Call<Any>, response: Response<Any>?) {
            if (response != null) {
                try {
                    var gson = Gson()
                    Log.e("UpcomingEventResponse", gson.toJson(response.body()!!))
                    var eventListResponse = Gson().fromJson<EventListResponse>(
                        Gson().toJson(
                            response.body()!!
                        ), EventListResponse::class.java
                    )
                    // A non-numeric result makes the parse above throw. A
                    // missing details_all or event list throws at the !! below. Both are caught,
                    // leaving the lists unchanged.
                    if (eventListResponse.result == AppConstants.successCode) {
                        // The total is refreshed on every successful page. onLoadMore compares it
                        // with the list size.
                        totalCountUpcoming = eventListResponse.details_all!!.event_count!!
                        // New items are appended, not replaced, so the list grows one page at a
                        // time.
                        upcomingEventList.addAll(eventListResponse.details_all!!.event_Data!!)
                        upcomingEventsAdapter.notifyDataSetChanged()
                        setUpcomingNoDataFound()
                    } else {
                        setUpcomingNoDataFound()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onFailure(call: Call<Any>, t: Throwable) {
            // Shows the throwable's message, or its toString when the message is null.
            Utility.showToast(context, t.message ?: t.toString())
        }
    }

    /**
     * Returns the same callback instance that getUpcomingEvents passes to ApiParser.
     */
    fun getUpcomingEventCallback(): ApiCallback {
        return upcomingEventCallback
    }
    //endregion
    /************************************************ Get Upcoming events api call End*****************************************/

    private fun setUpcomingNoDataFound() {
        // Shows the no-data image and hides the selected tab's RecyclerView when that tab's list
        // is empty, and the reverse otherwise. The hidden tab's RecyclerView is left as switchTab
        // set it.
        if (isUpcomingSelected) {
            if (upcomingEventList.size == 0) {
                ivNoDataFound.visibility=View.VISIBLE
                rvUpcomingEvents.visibility=View.GONE
            } else {
                ivNoDataFound.visibility=View.GONE
                rvUpcomingEvents.visibility=View.VISIBLE
            }
        } else {
            if (pastEventList.size == 0) {
                ivNoDataFound.visibility=View.VISIBLE
                rvPastEvents.visibility=View.GONE
            } else {
                ivNoDataFound.visibility=View.GONE
                rvPastEvents.visibility=View.VISIBLE
            }
        }
    }


    /************************************************ Get Past events api call Start*****************************************/
    //region
    private fun getPastEvents() {
        // Same as getUpcomingEvents, but for the past list: it sends event type "2" and the past
        // page counter.
        try {
            val apiService = ApiInterface.create(ctx)
            if (apiService != null) {
                val gson = Gson()
                val parameter = HashMap<String, String>()
                parameter[AppConstants.EVENT_TYPE] = "2"
                parameter[AppConstants.PAGE_NO] = pageNoPast.toString()
                parameter[AppConstants.LIMIT] = limit.toString()
                val call: Call<Any> = apiService.getEventListApi(parameter)
                Log.d("PAST_EVENT_REQUEST", gson.toJson(parameter))
                ApiParser(ctx).callApiRequest(
                    call, false,
                    pastEventCallback, null
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mirrors upcomingEventCallback for the past list, and the same parsing and exception handling
     * apply.
     */
    private val pastEventCallback: ApiCallback = object : ApiCallback {
        override fun onResponse(call: Call<Any>, response: Response<Any>?) {
            if (response != null) {
                try {
                    var gson = Gson()
                    Log.e("PastEventResponse", gson.toJson(response.body()!!))
                    var eventListResponse = Gson().fromJson<EventListResponse>(
                        Gson().toJson(
                            response.body()!!
                        ), EventListResponse::class.java
                    )
                    if (eventListResponse.result == AppConstants.successCode) {
                        // Sets the total that the past scroll listener compares pastEventList.size
                        // against.
                        totalCountPast = eventListResponse.details_all!!.event_count!!
                        pastEventList.addAll(eventListResponse.details_all!!.event_Data!!)
                        pastEventsAdapter.notifyDataSetChanged()
                        // Refreshes the empty state of the selected tab, which may be upcoming
                        // even though past data arrived.
                        setUpcomingNoDataFound()
                    } else {
                        setUpcomingNoDataFound()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onFailure(call: Call<Any>, t: Throwable) {
            Utility.showToast(context, t.message ?: t.toString())
        }
    }

    /**
     * Returns the same callback instance that getPastEvents passes to ApiParser.
     */
    fun getPastEventCallback(): ApiCallback {
        return pastEventCallback
    }
    //endregion
    /************************************************ Get past events api call End*****************************************/
}

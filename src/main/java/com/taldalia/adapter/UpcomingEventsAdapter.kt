package com.taldalia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.taldalia.R
import com.taldalia.Utility.AppConstants
import com.taldalia.Utility.Utility
import com.taldalia.interfaces.SingleItemClick
import com.taldalia.model.response.EventListResponse
import java.util.ArrayList

/**
 * Rows of the upcoming events tab (and, through PastEventsAdapter, of the past one). The adapter
 * reads the caller's list directly, so pages appended to it show only after a notify call.
 */
open class UpcomingEventsAdapter(
    private val ctx: Context,
    private val eventList: ArrayList<EventListResponse.Event_Data>,
    val itemClick: SingleItemClick,
    private val tabName: String = AppConstants.UPCOMING_EVENT
) : RecyclerView.Adapter<UpcomingEventsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val llEvent = view.findViewById<LinearLayout>(R.id.llEvent)
        val ivEvent = view.findViewById<ImageView>(R.id.ivEvent)
        val tvEventTitle = view.findViewById<TextView>(R.id.tvEventTitle)
        val tvEventDate = view.findViewById<TextView>(R.id.tvEventDate)
        val tvEventAddress = view.findViewById<TextView>(R.id.tvEventAddress)
        val tvEventViews = view.findViewById<TextView>(R.id.tvEventViews)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_event, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = eventList[position]
        try {
            holder.llEvent.setOnClickListener {
                // The tab name tells EventsFragment which list the position belongs to.
                itemClick.onItemClick(tabName, position)
            }

            holder.tvEventTitle.text = item.event_Title
            holder.tvEventDate.text = if (item.event_Date != null) Utility.convertEventDate(item.event_Date!!) else ""
            holder.tvEventAddress.text = item.event_Address
            // The count arrives as text; a missing count shows as "0 Views".
            holder.tvEventViews.text = "${item.event_ViewCount ?: "0"} Views"

            Glide.with(ctx)
                .load(item.event_Image)
                .apply(RequestOptions().placeholder(R.drawable.place_holder))
                .into(holder.ivEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int = eventList.size
}

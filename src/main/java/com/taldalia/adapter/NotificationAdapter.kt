/*
 * Shows notifications in a RecyclerView, giving unread rows a separate background and showing each
 * item's title, message and formatted creation date. A tap on the product area reports the item's
 * title and position through SingleItemClick. The adapter keeps the caller's list by reference, so
 * changes to that list show only after the caller notifies the adapter.
 */
package com.taldalia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taldalia.R
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.Utility.Utility
import com.taldalia.interfaces.SingleItemClick
import com.taldalia.model.response.NotificationListingResponse
import java.util.ArrayList

class NotificationAdapter(
    private val ctx: Context,
    private val notifList: ArrayList<NotificationListingResponse.Notificationlist>,
    val itemClick: SingleItemClick
) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {
    private val pHelper: PreferenceHelper = PreferenceHelper(ctx)
    /**
     * Resolves the row's views once when the holder is created, and later binds reuse them.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val llMain = view.findViewById<LinearLayout>(R.id.llMain)
        val llProduct = view.findViewById<LinearLayout>(R.id.llProduct)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvDescription = view.findViewById<TextView>(R.id.tvDescription)
        var tvDate = view.findViewById<TextView>(R.id.tvDate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_notificationlist_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = notifList[position]
        try {
            // A status of "0" marks a row as unread; "1" or a null status gives white. Both
            // branches set a colour, so a recycled row never keeps its old tint.
            if (item.notification_Status.equals("0"))
                holder.llMain.setBackgroundColor(ctx.resources.getColor(R.color.notification_unread))
            else
                holder.llMain.setBackgroundColor(ctx.resources.getColor(R.color.white))

            // The listener is replaced on every bind. A null title throws at tap time, which is
            // outside the try block here.
            holder.llProduct.setOnClickListener {
                itemClick.onItemClick(item.notification_Title!!, position)
            }

            holder.tvTitle.text = item.notification_Title
            holder.tvDescription.text = item.notification_Message
            // Set last. A null date is shown empty, so a recycled row drops the previous date.
            holder.tvDate.text = Utility.convertNotificationDate(item.notification_CreateDate.orEmpty())


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The count follows the shared list directly.
     */
    override fun getItemCount(): Int = notifList.size
}

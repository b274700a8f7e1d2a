package com.taldalia.adapter

import android.content.Context
import com.taldalia.Utility.AppConstants
import com.taldalia.interfaces.SingleItemClick
import com.taldalia.model.response.EventListResponse
import java.util.ArrayList

/**
 * Rows of the past events tab: the same rows as the upcoming tab, reported as PAST_EVENT.
 */
class PastEventsAdapter(
    ctx: Context,
    eventList: ArrayList<EventListResponse.Event_Data>,
    itemClick: SingleItemClick
) : UpcomingEventsAdapter(ctx, eventList, itemClick, AppConstants.PAST_EVENT)

/*
 * Binds a navigation drawer list in which row i takes its title from drawerTitles[i] and its icon
 * from the resource id at index i of drawerImages, loaded with Glide behind a placeholder. Tapping
 * a row passes that title and position to DrawerItemClick. The two arrays are paired by index, and
 * the row count comes from the titles alone.
 */
package com.taldalia.adapter

import android.content.Context
import android.content.res.TypedArray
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
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.interfaces.DrawerItemClick

class DrawerAdapter(
    val context: Context,
    val drawerTitles: Array<String>?,
    val drawerImages: TypedArray,
    val onItemClick: DrawerItemClick
) :
    RecyclerView.Adapter<DrawerAdapter.MyViewHolder>() {

    private val inflater: LayoutInflater
    private val pHelper: PreferenceHelper

    init {
        inflater = LayoutInflater.from(context);
        pHelper = PreferenceHelper(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        var view = inflater.inflate(R.layout.drawer_item_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        try {
            holder.tvDrawerTitle.text = this.drawerTitles!![position]
            // getResourceId falls back to 0 when the entry at this index holds no resource id.
            Glide.with(context).load(drawerImages.getResourceId(position, 0)).apply(RequestOptions().placeholder(R.drawable.place_holder)).into(holder.ivDrawerMenu)

            holder.linearDrawer.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The position is the one captured at bind time, and the title is read again
                    // from the array when the tap happens.
                    onItemClick.onDrawerClick(this@DrawerAdapter.drawerTitles[position], position)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        // A null titles array throws here, because the count depends on it alone.
        return this.drawerTitles!!.size
    }

    /**
     * Looks up the three views once per inflated row so that binding does not search the layout
     * again.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvDrawerTitle: TextView
        var linearDrawer: LinearLayout
        var ivDrawerMenu: ImageView

        init {
            linearDrawer = itemView.findViewById(R.id.linearDrawer)
            tvDrawerTitle = itemView.findViewById(R.id.tvDrawerTitle)
            ivDrawerMenu = itemView.findViewById(R.id.ivDrawerMenu)
        }
    }
}

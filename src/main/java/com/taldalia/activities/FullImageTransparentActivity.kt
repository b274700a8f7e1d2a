/*
 * Shows one image, whose URL arrives as an intent extra, in a TouchImageView, with a toolbar back
 * icon that leaves the screen. onCreate sets the layout and, on Lollipop and later, a black status
 * bar. It then calls loadBundle before init, because init hands the `link` that loadBundle fills
 * to Glide. The only click this activity handles is the back icon, which calls onBackPressed.
 */
package com.taldalia.activities

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.taldalia.R
import com.taldalia.Utility.AppConstants
import com.taldalia.Utility.PreferenceHelper
import com.taldalia.classes.TouchImageView

class FullImageTransparentActivity:Activity(),View.OnClickListener {

    lateinit var context:Context
    lateinit var ivBack:ImageView
    lateinit var textview_title: TextView
    lateinit var image_back:ImageView
    lateinit var pHelper: PreferenceHelper
    lateinit var ivFull:TouchImageView
    /**
     * Stays empty if the extra is missing: the `!!` in loadBundle throws, the catch only logs it,
     * and Glide is then given the empty link.
     */
    var link:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.full_image_layout)

        context = this
        pHelper = PreferenceHelper(context)
        // The status bar colour calls are guarded by the API level check, and any exception they
        // throw is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.BLACK
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Must run before init, or Glide would load the empty default link.
        loadBundle()
        init();
    }

    fun init(){
        setupToolbar()
        ivFull = findViewById(R.id.ivFull)
        // The same placeholder drawable is shown while loading and if the load fails.
        val requestOptions = RequestOptions()
                .placeholder(R.drawable.place_holder)
                .error(R.drawable.place_holder)

        Glide.with(context)
                .load(link)
                .apply(requestOptions)
                .into(ivFull)

    }

    fun setupToolbar() {
        textview_title = findViewById(R.id.txt_name_toolbar)
        image_back = findViewById(R.id.img_dawer_click)
        image_back.visibility = View.VISIBLE
        image_back.setImageResource(R.drawable.back_icon)
        image_back.setOnClickListener(this)
    }

    fun loadBundle(){
        try {
            // `!!` turns a missing extra into an exception, which the catch below logs.
            link = intent.getStringExtra(AppConstants.KEY_IMAGE_URL)!!
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.img_dawer_click-> onBackPressed()
        }
    }
}

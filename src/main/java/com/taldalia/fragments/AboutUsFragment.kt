package com.taldalia.fragments

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.taldalia.R
import com.taldalia.Utility.AppConstants
import com.taldalia.Utility.Utility
import com.taldalia.interfaces.ApiCallback
import com.taldalia.model.response.AboutResponse
import com.taldalia.network.ApiInterface
import com.taldalia.network.ApiParser

import retrofit2.Call
import retrofit2.Response

/**
 * Shows the "about_us" CMS page. The title and the HTML content are fetched every time the
 * fragment's view is created.
 */
class AboutUsFragment : Fragment() {

    lateinit var tvAboutTitle: TextView
    lateinit var tvAboutContent: TextView
    lateinit var ctx: Context

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_about_us, container, false)
        init(view)
        getAboutUs()
        return view
    }

    fun init(view: View) {
        // This throws if the fragment is not attached to an activity. ctx is reused for the API
        // call and its loader dialog.
        ctx = activity!!
        tvAboutTitle = view.findViewById(R.id.tvAboutTitle)
        tvAboutContent = view.findViewById(R.id.tvAboutContent)
    }

    /************************************************ About us api call Start*****************************************/
    //region
    private fun getAboutUs() {
        try {
            val apiInterface = ApiInterface.create(ctx)
            if (apiInterface != null) {
                val gson = Gson()
                val params = HashMap<String, String>()
                params[AppConstants.CMSNAME] = "about_us"
                val call: Call<Any> = apiInterface.getAboutUsApi(params)
                Log.d("ABOUT_US_REQUEST", gson.toJson(params))
                ApiParser(ctx).callApiRequest(call, false, aboutUsCallback, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val aboutUsCallback: ApiCallback = object : ApiCallback {
        override fun onResponse(call: Call<Any>, response: Response<Any>?) {
            if (response != null) {
                try {
                    val gson = Gson()
                    Log.e("AboutUsResponse", gson.toJson(response.body()!!))
                    // The call is typed Call<Any>, so the body is serialized back to JSON and
                    // parsed into AboutResponse.
                    val aboutResponse = Gson().fromJson(
                        Gson().toJson(response.body()!!),
                        AboutResponse::class.java
                    )
                    if (aboutResponse.result == AppConstants.successCode) {
                        val details = aboutResponse.details_all
                        tvAboutTitle.text = details?.CMS_Title ?: ""
                        tvAboutContent.text = fromHtml(details?.CMS_Content ?: "")
                    } else {
                        Utility.showToast(context, aboutResponse.Message ?: "")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onFailure(call: Call<Any>, t: Throwable) {
            Utility.showToast(context, t.message ?: "")
        }
    }
    //endregion
    /************************************************ About us api call End*****************************************/

    /**
     * The CMS content is HTML. Compact mode keeps block elements separated by single line breaks.
     */
    @Suppress("DEPRECATION")
    private fun fromHtml(html: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(html)
        }
    }
}

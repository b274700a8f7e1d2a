/*
 * Receives a Retrofit call's outcome: a nullable response or a throwable.
 */
package com.taldalia.interfaces

import retrofit2.Call
import retrofit2.Response

interface ApiCallback {
    fun onResponse(call: Call<Any>, response: Response<Any>?)
    fun onFailure(call: Call<Any>, t: Throwable)
}

/*
 * Lets Room store a list of Category as one JSON text column, converting each way with Gson.
 */
package com.taldalia.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.taldalia.database.entity.Category

class ListCategoryConverter {
    @TypeConverter
    fun listToJson(value: List<Category>?): String = Gson().toJson(value)

    @TypeConverter
    fun jsonToList(value: String): List<Category>? = Gson().fromJson(value, Array<Category>::class.java)?.toList()
}

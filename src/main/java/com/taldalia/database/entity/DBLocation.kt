/*
 * Saved location row holding contact, address, position and opening details as strings, together
 * with a verification flag and the chosen categories. The categories are stored inside the row as
 * JSON through ListCategoryConverter, not as links to the category table, so later edits to
 * category rows do not change stored locations.
 */
package com.taldalia.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.taldalia.database.converters.ListCategoryConverter
import java.io.Serializable

@Entity(tableName = "location")
class DBLocation : Serializable {
    /**
     * Left at 0 before insert so Room generates it; LocationDao.insert returns the new value, and
     * image rows refer to it through locationId.
     */
    @PrimaryKey(autoGenerate = true)
    var _id: Long = 0

    @ColumnInfo(name = "mobileVerified"
    )
    var mobileVerified: Boolean = false
    @ColumnInfo(name = "locationName"
    )
    var locationName: String = ""
    @ColumnInfo(name = "locationType"
    )
    var locationType: String = ""
    @ColumnInfo(name = "homeCategory"
    )
    var homeCategory: String = ""
    @ColumnInfo(name = "businessType"
    )
    var businessType: String = ""
    @ColumnInfo(name = "businessCategory"
    )
    var businessCategory: String = ""
    /**
     * The converter applies to this field only, and an empty list is stored as the JSON text [].
     */
    @TypeConverters(ListCategoryConverter::class)
    @ColumnInfo(name = "thecategories"
    )
    var thecategories: List<Category> = mutableListOf()

    @ColumnInfo(name = "locationAddress"
    )
    var locationAddress: String = ""
    @ColumnInfo(name = "locationPostcode"
    )
    var locationPostcode: String = ""
    /**
     * Coordinates are stored as text, so they must be parsed before any numeric use.
     */
    @ColumnInfo(name = "locationLat"
    )
    var locationLat: String = ""
    @ColumnInfo(name = "locationLong"
    )
    var locationLong: String = ""
    @ColumnInfo(name = "locationDescription"
    )
    var locationDescription: String = ""
    @ColumnInfo(name = "businesLength"
    )
    var businesLength: String = ""
    @ColumnInfo(name = "locationFloors"
    )
    var locationFloors: String = ""
    @ColumnInfo(name = "daysOpen"
    )
    var daysOpen: String = ""
    @ColumnInfo(name = "mobilePhone"
    )
    var mobilePhone: String = ""
    @ColumnInfo(name = "phoneOne"
    )
    var phoneOne: String = ""
    @ColumnInfo(name = "phoneTwo"
    )
    var phoneTwo: String = ""
    @ColumnInfo(name = "Email"
    )
    var Email: String = ""
    @ColumnInfo(name = "Website"
    )
    var Website: String = ""

}

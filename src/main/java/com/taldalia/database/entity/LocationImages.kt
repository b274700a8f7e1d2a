/*
 * One image file of a location, with its type, its path and a pixelised flag.
 */
package com.taldalia.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "locationImages")
class LocationImages : Serializable {

    @PrimaryKey(autoGenerate = true)
    var _id: Long = 0
    @ColumnInfo(name = "isPixelised"
    )
    var isPixelised: Boolean = false
    /**
     * Holds a location _id with no declared foreign key, so image rows are removed separately
     * through LocationImagesDao.
     */
    @ColumnInfo(name = "locationId"
    )
    var locationId: Long = 0
    @ColumnInfo(name = "imageType"
    )
    var imageType: String = ""
    @ColumnInfo(name = "filePath"
    )
    var filePath: String = ""

}

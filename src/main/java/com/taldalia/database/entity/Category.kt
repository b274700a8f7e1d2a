/*
 * Category row stored in the category table. Gson also builds it from JSON, using the
 * SerializedName keys, so the JSON key id fills catId.
 */
package com.taldalia.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No two rows may share the same pair of catId and Type.
 */
@Entity(
    tableName = "category",
    indices = [Index(value = ["catId", "Type"], unique = true)]
)
class Category : Serializable {
    /**
     * This is the local key: leaving it at 0 on insert lets Room assign a new value, separate from
     * catId.
     */
    @PrimaryKey(autoGenerate = true)
    var _id: Int = 0
    @ColumnInfo(name = "catId")
    @SerializedName("id")
    var catId: Int = 0
    @ColumnInfo(name = "Name")
    @SerializedName("Name")
    var name: String? = null
    @ColumnInfo(name = "Parent")
    @SerializedName("Parent")
    var parent: Int? = null
    @ColumnInfo(name = "Type")
    @SerializedName("Type")
    var type: String? = null
    @ColumnInfo(name = "Created")
    @SerializedName("Created")
    var created:  Long? = null
    @ColumnInfo(name = "Updated")
    @SerializedName("Updated")
    var updated:  Long? = null
    @ColumnInfo(name = "User")
    @SerializedName("User")
    var user:  Int? = null
}

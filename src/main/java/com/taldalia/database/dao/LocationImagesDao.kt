/*
 * Reads and writes rows of the locationImages table, which point at a location through locationId.
 */
package com.taldalia.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.taldalia.database.entity.LocationImages

@Dao
interface LocationImagesDao {
    @Query("SELECT * FROM locationImages")
    fun getGetAllLocationImages(): List<LocationImages>

    @Insert
    fun insertAll(vararg locationImages: LocationImages)

    @Delete
    fun delete(locationImages: LocationImages)

    @Delete
    fun deleteLocation(locationImages: LocationImages)

    /**
     * Removes every image of one location and returns how many were removed.
     */
    @Query("DELETE from locationImages where locationId=:locationId")
    fun deleteLocation(locationId: String): Int

    @Query("DELETE FROM locationImages")
    fun deleteTable()

    @Query("SELECT COUNT(*) from locationImages")
    fun countLocationImages(): Int

    /**
     * Matches by _id and returns the number of rows changed.
     */
    @Update
    fun updateLocationImage(locationImages: LocationImages): Int

    /**
     * Moves every image row from one locationId to another. For example, called with (5, 12), rows
     * holding 5 then hold 12.
     */
    @Query("UPDATE locationImages SET locationId = :newLocationId WHERE locationId = :oldLocationId")
    fun updateLocationId(oldLocationId: Long, newLocationId: Long)

}

/*
 * Reads, inserts, updates and deletes rows of the location table.
 */
package com.taldalia.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.taldalia.database.entity.DBLocation

@Dao
interface LocationDao {
    @Query("SELECT * FROM location")
    fun getGetAllSavedLocations(): List<DBLocation>

    @Insert
    fun insertAll(vararg location: DBLocation)

    @Delete
    fun delete(location: DBLocation)

    @Delete
    fun deleteLocation(location: DBLocation)

    /**
     * Returns how many rows were removed, which is 0 when no _id matches.
     */
    @Query("DELETE from location where _id=:rowId")
    fun deleteLocation(rowId: String): Int

    @Query("DELETE FROM location")
    fun deleteTable()

    @Query("SELECT COUNT(*) from location")
    fun countLocation(): Int

    /**
     * Returns the _id that was generated for the inserted row.
     */
    @Insert
    fun insert(location: DBLocation): Long

    /**
     * Matches the stored row by _id.
     */
    @Update
    fun updateLocation(location: DBLocation)

}

/*
 * Queries and writes rows of the category table.
 */
package com.taldalia.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import com.taldalia.database.entity.Category

@Dao
interface CategoryDao {
    @Query("SELECT * FROM category")
    fun getAll(): List<Category>

    /**
     * SQLite LIKE ignores ASCII case and treats % and _ in the argument as wildcards; results are
     * sorted by catId.
     */
    @Query("SELECT * FROM category where Type LIKE  :categoryType ORDER BY catId ASC")
    fun findByCategoryType(categoryType: String): List<Category>

    @Insert
    fun insertCategory(vararg category: Category)

    /**
     * A row that clashes on the key or on the unique (catId, Type) index replaces the existing
     * row.
     */
    @Insert(onConflict = REPLACE)
    fun insertAll(category: List<Category>)

    @Delete
    fun delete(category: Category)

    @Query("SELECT COUNT(*) from category")
    fun countCategories(): Int

    @Query("DELETE FROM category")
    fun deleteTable()

    @Query("DELETE FROM category")
    fun delete()

}

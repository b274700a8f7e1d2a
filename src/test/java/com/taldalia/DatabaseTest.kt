/*
 * Exercises the Room database through DatabaseInitializer's static helpers and the DAOs:
 * inserting, querying, updating and deleting rows across the category, location and location image
 * tables, plus the converter that stores a category list inside a location. setUp takes the shared
 * AppDatabase instance, and tearDown closes it and calls destroyInstance before the next test
 * opens it again. The tests also record the category key and the type matching that the queries
 * are expected to apply.
 */
package com.taldalia

import android.database.sqlite.SQLiteConstraintException
import com.taldalia.database.AppDatabase
import com.taldalia.database.converters.ListCategoryConverter
import com.taldalia.database.entity.Category
import com.taldalia.database.entity.DBLocation
import com.taldalia.database.entity.LocationImages
import com.taldalia.database.utils.DatabaseInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    lateinit var db: AppDatabase

    @Before fun setUp() { db = AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication()) }
    @After fun tearDown() { db.close(); AppDatabase.destroyInstance() }

    /**
     * The name defaults to "c" plus the id, so category(2, "business") is named "c2".
     */
    private fun category(catId: Int, type: String, name: String = "c$catId") =
        Category().apply { this.catId = catId; this.type = type; this.name = name }

    @Test fun nullCategoryListReadsBackAsNull() {
        val converter = ListCategoryConverter()
        // A null list converted to JSON and back must still come out as null, not as an empty
        // list.
        assertNull(converter.jsonToList(converter.listToJson(null)))
    }

    @Test fun initializerCallsWorkOnTheRoomDatabase() {
        DatabaseInitializer.insertCategory(db, category(1, "home"))
        DatabaseInitializer.insertCategoryList(db, arrayListOf(category(2, "business"), category(3, "home")))
        // The "HOME" query returns the "home" rows 1 and 3 and leaves out the "business" row 2, so
        // the assertion expects the type match to ignore case.
        assertEquals(listOf(1, 3), DatabaseInitializer.getCategoriesByType(db, "HOME").map { it.catId })

        val location = DatabaseInitializer.insertLocationData(db, DBLocation().apply {
            // The location stores all three categories through the list converter, so reading it
            // back must give the names c1, c2 and c3.
            locationName = "Hall"; thecategories = DatabaseInitializer.getAllCategory(db) })
        // insertLocationData hands back the location with its generated _id, which the image rows
        // below use as their locationId.
        assertTrue(location._id > 0)
        val stored = DatabaseInitializer.getAllLocationData(db).single()
        assertEquals(listOf("c1", "c2", "c3"), stored.thecategories.map { it.name })
        stored.locationName = "Main hall"
        DatabaseInitializer.updateLocationData(db, stored)
        assertEquals("Main hall", DatabaseInitializer.getAllLocationData(db).single().locationName)

        db.locationImagesDao().insertAll(LocationImages().apply { locationId = location._id; filePath = "a.jpg" })
        val image = DatabaseInitializer.getAllLocationImages(db).single()
        image.filePath = "b.jpg"
        DatabaseInitializer.updateLocationImageData(db, image)
        // The images are moved from the new location's id to 99, and the read that follows expects
        // both the move and the earlier path change to b.jpg to hold.
        DatabaseInitializer.updateImagesLocationId(db, location._id, 99)
        val moved = DatabaseInitializer.getAllLocationImages(db).single()
        assertEquals(99L to "b.jpg", moved.locationId to moved.filePath)
        DatabaseInitializer.deleteLocationImage(db, moved)
        DatabaseInitializer.deleteLocation(db, stored)
        // The summed count is zero only if both the image delete and the location delete took
        // effect.
        assertEquals(0, db.locationDao().countLocation() + db.locationImagesDao().countLocationImages())

        DatabaseInitializer.deleteCategory(db)
        assertEquals(0, db.categoryDao().countCategories())
    }

    @Test fun categoryKeysAndWildcards() {
        DatabaseInitializer.insertCategory(db, category(1, "home"))
        // The same catId with a different type is accepted, so the uniqueness constraint covers
        // catId and type together.
        DatabaseInitializer.insertCategory(db, category(1, "business"))
        try {
            DatabaseInitializer.insertCategory(db, category(1, "home"))
            // This line runs only when the duplicate insert did not throw; the expected
            // SQLiteConstraintException is caught and ignored below.
            throw AssertionError("duplicate catId+Type was inserted")
        } catch (expected: SQLiteConstraintException) {}
        // insertCategoryList with an existing catId and type replaces that row instead of failing,
        // as the name "renamed" read back below shows.
        DatabaseInitializer.insertCategoryList(db, arrayListOf(category(1, "home", "renamed")))
        assertEquals(listOf("renamed"), DatabaseInitializer.getCategoriesByType(db, "home").map { it.name })
        // "%" matches both types, so the type is compared with LIKE, while "hom" matches nothing,
        // so no wildcard is added to the pattern.
        assertEquals(2, DatabaseInitializer.getCategoriesByType(db, "%").size)
        assertEquals(0, DatabaseInitializer.getCategoriesByType(db, "hom").size)
    }

    @Test fun clearDatabaseEmptiesAllThreeTables() {
        DatabaseInitializer.insertCategory(db, category(1, "home"))
        val location = DatabaseInitializer.insertLocationData(db, DBLocation())
        db.locationImagesDao().insertAll(LocationImages().apply { locationId = location._id })
        // clearDatabase must empty the category, location and location image tables, each of which
        // holds one row at this point.
        DatabaseInitializer.clearDatabase(db)
        assertEquals(listOf(0, 0, 0), listOf(db.categoryDao().countCategories(),
            db.locationDao().countLocation(), db.locationImagesDao().countLocationImages()))
    }
}

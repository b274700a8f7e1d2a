/*
 * Room database over the category, location and locationImages tables, giving one DAO per table
 * and a single cached instance built on first use. Callers get the instance from getAppDatabase;
 * destroyInstance closes it so that a later call builds a new one.
 */
package com.taldalia.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.taldalia.database.dao.CategoryDao
import com.taldalia.database.dao.LocationDao
import com.taldalia.database.dao.LocationImagesDao
import com.taldalia.database.entity.Category
import com.taldalia.database.entity.DBLocation
import com.taldalia.database.entity.LocationImages

@Database(
    entities = [Category::class, DBLocation::class, LocationImages::class], version = DatabaseConstant.DATABASE_VERSION,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun categoryDao(): CategoryDao
    abstract fun locationDao(): LocationDao
    abstract fun locationImagesDao(): LocationImagesDao

    companion object {

        private var INSTANCE: AppDatabase? = null

        /**
         * Builds with the application context rather than the caller's context, and the built
         * instance allows queries on the main thread.
         */
        fun getAppDatabase(context: Context): AppDatabase {
            if (INSTANCE == null) {
                INSTANCE =
                    Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DatabaseConstant.DATABASE_NAME)
                        .allowMainThreadQueries()
                        .build()
            }
            return INSTANCE!!
        }

        /**
         * Closes the cached instance and clears the reference, so the next getAppDatabase call
         * builds a new instance.
         */
        fun destroyInstance() {
            INSTANCE?.close()
            INSTANCE = null
        }
    }
}

/*
 * Wraps the DAOs of AppDatabase in small helpers for categories, saved locations and location
 * images, logging under TAG the row count or value that each DAO call returns. Every helper runs
 * its DAO call on the caller's thread. Each one hands back either the entity it was given or the
 * list the DAO returned. Only insertLocationData changes the entity, by copying the new row id
 * into it. insertLocationImagesAsync alone goes through a background task, and it blocks the
 * caller until that task ends.
 */
package com.taldalia.database.utils

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.util.Log
import com.taldalia.database.AppDatabase
import com.taldalia.database.entity.Category
import com.taldalia.database.entity.DBLocation
import com.taldalia.database.entity.LocationImages
import java.util.concurrent.ExecutionException

@Suppress("unused", "DeferredResultUnused")
object DatabaseInitializer {
    private val TAG = DatabaseInitializer::class.java.name

    fun deleteCategory(db: AppDatabase) {
        db.categoryDao().delete()
    }

    /**
     * The whole category table is read again only to log its size. The value returned by
     * insertCategory is ignored, so the caller gets back the same object it passed in.
     */
    fun insertCategory(db: AppDatabase, category: Category): Category {
        db.categoryDao().insertCategory(category)
        val cat = db.categoryDao().getAll()
        Log.d(TAG, "Rows Count: ${cat.size}")
        return category
    }

    fun getAllCategory(db: AppDatabase): List<Category> {
        val cat = db.categoryDao().getAll()
        Log.d(TAG, "Rows Count: ${cat.size}")
        return cat
    }

    fun getCategoriesByType(db: AppDatabase, type: String) : List<Category> {
        val cat = db.categoryDao().findByCategoryType(type)
        Log.d(TAG, "Rows Count: ${cat.size}")
        return cat
    }

    fun insertCategoryList(db: AppDatabase, categoryList: ArrayList<Category>): ArrayList<Category> {
        // Whatever insertAll returns is logged as it is, and the input list is returned unchanged.
        val row = db.categoryDao().insertAll(categoryList)
        Log.d(TAG, "Rows Count: $row")

        return categoryList
    }

    fun insertLocationData(db: AppDatabase, location: DBLocation): DBLocation {
        // The DAO's return value is taken as the new row id and written into location._id, so the
        // caller gets the stored id on the same object.
        val rows = db.locationDao().insert(location)
        Log.d(TAG, "Rows Count: $rows")
        location._id = rows
        return location
    }

    /**
     * execute() starts the task and get() blocks the caller until it completes, throwing
     * InterruptedException or ExecutionException as declared.
     */
    @SuppressLint("StaticFieldLeak")
    @Throws(InterruptedException::class, ExecutionException::class)
    fun insertLocationImagesAsync(context: Context, db: AppDatabase, location: DBLocation) {
        InsertLocationImageAsync(context, db, location).execute().get()
    }

    /**
     * Shows a progress dialog that cannot be cancelled from onPreExecute and dismisses it in
     * onPostExecute. The dialog is built from the given context when the task object is
     * constructed.
     */
    private class InsertLocationImageAsync(val context: Context, val db: AppDatabase,
                                           val location: DBLocation) :
            AsyncTask<Void, Void, Void>() {
        val pDialog: ProgressDialog = ProgressDialog(context)

        override fun onPreExecute() {
            super.onPreExecute()
            pDialog.setTitle("Image Processing")
            pDialog.setMessage("Please wait while images are processing")
            pDialog.setCancelable(false)
            pDialog.show()
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            // The isShowing check keeps dismiss from running on a dialog that is no longer on
            // screen.
            if (pDialog.isShowing) {
                pDialog.dismiss()
            }
        }

        override fun doInBackground(vararg params: Void): Void? {
            return null
        }
    }

    fun updateLocationImageData(db: AppDatabase, locationImage: LocationImages): LocationImages {
        val rows = db.locationImagesDao().updateLocationImage(locationImage)
        Log.d(TAG, "Rows Count: $rows")
        return locationImage
    }

    fun updateLocationData(db: AppDatabase, location: DBLocation): DBLocation {
        val row  = db.locationDao().updateLocation(location)
        Log.d(TAG, "Rows Count: $row")
        return location
    }

    /**
     * Moves the image rows that point at oldLocationId to newLocationId, and logs what
     * updateLocationId returns.
     */
    fun updateImagesLocationId(db: AppDatabase, oldLocationId: Long, newLocationId: Long) {
        val row  = db.locationImagesDao().updateLocationId(oldLocationId, newLocationId)
        Log.d(TAG, "Rows Count: $row")
    }

    fun getAllLocationData(db: AppDatabase): List<DBLocation> {
        val locations = db.locationDao().getGetAllSavedLocations()
        Log.d(TAG, "Rows Count: ${locations.size}")
        return locations
    }

    fun getAllLocationImages(db: AppDatabase): List<LocationImages> {
        val images = db.locationImagesDao().getGetAllLocationImages()
        Log.d(TAG, "Rows Count: ${images.size}")
        return images
    }

    fun deleteLocation(db: AppDatabase, location: DBLocation) {
        val rows = db.locationDao().delete(location)
        Log.d(TAG, "Rows Count: $rows")
    }

    fun deleteLocationImage(db: AppDatabase, locationImage: LocationImages) {
        val response = db.locationImagesDao().delete(locationImage)
        Log.d(TAG, "Location Image Delete Response: $response")
    }

    /**
     * Deletes locations, then images, then categories. An exception from any step skips the steps
     * after it and is only printed, so the tables can be left partly cleared.
     */
    fun clearDatabase(db: AppDatabase) {
        try {
            db.locationDao().deleteTable()
            db.locationImagesDao().deleteTable()
            db.categoryDao().deleteTable()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * File name and schema version used to build the database.
 */
package com.taldalia.database

object DatabaseConstant {
    var DATABASE_NAME = "janeDoe.db"
    const val DATABASE_VERSION = 1
}

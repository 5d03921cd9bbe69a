/*
 * Room database holding only the User table at schema version 1, with no schema export; UserDao is
 * its access point.
 */
package com.zenberio.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import app.db.dao.UserDao
import com.zenberio.data.models.User

@Database(entities = [User::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
}

/*
 * Provides one process-wide Room database holding the Search entity, created on first request and
 * handing out SearchDao for queries. It is built with main-thread queries allowed, so DAO calls
 * may run on the UI thread.
 */
package com.milavel.sd.gxyy.yyyw.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Search::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    companion object {

        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Double-checked locking: the unsynchronized check skips the lock once the database is
         * built, and the second check inside the lock stops two racing threads from both building
         * it.
         */
        fun getInstance(context: Context): AppDatabase {
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        INSTANCE = buildDatabase(context)
                    }
                }
            }
            return INSTANCE!!
        }

        private fun buildDatabase(context: Context): AppDatabase {

            return Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "db_west")
                .allowMainThreadQueries()
                .build()
        }
    }

    abstract fun searchDao(): SearchDao
}

/*
 * Room database holding the single FileDaoBean table, built once and shared through getInstance,
 * which supplies the FileDao used for file queries.
 */
package com.kc.scan.quick.dao

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.kc.scan.quick.app.KJMyApplication

@Database(entities = [FileDaoBean::class], version = 2)
abstract class AppDatabase : RoomDatabase() {
    abstract fun FileDao() : FileDao

    companion object {
        private var instance: AppDatabase? = null

        /**
         * Synchronized, so concurrent first calls cannot build two instances; later calls return
         * the cached one.
         */
        @Synchronized
        fun getInstance(): AppDatabase {
            instance?.let {
                return it
            }

            val builder = Room.databaseBuilder(
                KJMyApplication.CONTEXT,
                AppDatabase::class.java,
                "_APP_DATABASE")
            // The callback only calls super, so a new database starts with an empty table.
            builder.addCallback(object : RoomDatabase.Callback(){
                override fun onCreate(db: SupportSQLiteDatabase) {
                    super.onCreate(db)
                }
            })
            instance = builder.build()



            return instance!!
        }
    }
}

/*
 * Room database with one table built from ScpModel, at schema version 4, exposing its DAO.
 */
package com.e.cspfond.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.e.cspfond.models.ScpModel

@Database(entities = [ScpModel::class], version = 4)
abstract class AppDatabase : RoomDatabase(){
    abstract fun scpDao(): ScpDao
}

/*
 * Declares the SQL that Room generates for the scpmodel table: paged lists, counts, body searches,
 * random picks, stepping to the next id, and inserts, updates and deletes. In paged queries, start
 * is the OFFSET and end is the LIMIT row count. The Boolean columns fav, save and eye are compared
 * with 1, and most reads filter on the leng column.
 */
package com.e.cspfond.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.e.cspfond.models.ScpModel

import java.util.ArrayList

@Dao
interface ScpDao {
    @Query("SELECT * FROM scpmodel")
    fun all(): List<ScpModel>

    @Query("SELECT * FROM scpmodel WHERE category LIKE :category AND leng=:lenguage")
    fun allByCategory(category: String, lenguage: String): List<ScpModel>

    /**
     * leng is matched with LIKE here but with = in the search, count and random queries. SQLite
     * LIKE ignores ASCII case, so "en" matches "En" only in the LIKE queries.
     */
    @Query("SELECT * FROM scpmodel WHERE category LIKE :category AND leng LIKE :lenguage LIMIT :end OFFSET :start")
    fun allByCategoryPagin(
        category: String,
        lenguage: String,
        start: Int,
        end: Int
    ): List<ScpModel>

    @Query("SELECT * FROM scpmodel WHERE leng LIKE :lenguage AND (save=1) LIMIT :end OFFSET :start")
    fun getSaveScpPagin(lenguage: String, start: Int, end: Int): List<ScpModel>

    @Query("SELECT * FROM scpmodel WHERE leng LIKE :lenguage AND fav=1 LIMIT :end OFFSET :start")
    fun getFavScpPagin(lenguage: String, start: Int, end: Int): List<ScpModel>


    @Query("SELECT COUNT(*) FROM scpmodel WHERE leng = :lenguage AND (save=1)")
    fun getSaveScpCount(lenguage: String): Int

    @Query("SELECT COUNT(*) FROM scpmodel WHERE leng = :lenguage AND (fav=1)")
    fun getFavScpCount(lenguage: String): Int

    @Query("SELECT body FROM scpmodel WHERE url=:url")
    fun getScpContent(url: String): String


    /**
     * searchBody arrives already wrapped in % by the repository, and these queries add only the
     * language and flag filters.
     */
    @Query("SELECT * FROM scpmodel WHERE leng = :lenguage AND fav=1 AND body LIKE :searchBody LIMIT :end OFFSET :start")
    fun getScpListFavFoSearch(lenguage: String, searchBody: String, start: Int, end: Int): List<ScpModel>

    @Query("SELECT * FROM scpmodel WHERE leng = :lenguage AND (save=1) AND body LIKE :searchBody LIMIT :end OFFSET :start")
    fun getScpListSaveFoSearch(lenguage: String, searchBody: String, start: Int, end: Int): List<ScpModel>

    @Query("SELECT * FROM scpmodel WHERE leng = :lenguage AND body LIKE :searchBody LIMIT :end OFFSET :start")
    fun getScpListFoSearch(lenguage: String, searchBody: String, start: Int, end: Int): List<ScpModel>

    @Query("SELECT COUNT(*) FROM scpmodel WHERE leng = :lenguage AND body LIKE :searchBody")
    fun syncInListFoSearchCount(lenguage: String, searchBody: String): Int

    @Query("SELECT COUNT(*) FROM scpmodel WHERE leng = :lenguage AND (save=1) AND body LIKE :searchBody")
    fun syncSaveInListFoSearchCount(lenguage: String, searchBody: String): Int

    @Query("SELECT COUNT(*) FROM scpmodel WHERE leng = :lenguage AND (fav=1) AND body LIKE :searchBody")
    fun syncFavInListFoSearchCount(lenguage: String, searchBody: String): Int

    /**
     * Excludes saved rows with save<>1. ORDER BY RANDOM() orders every matching row before one is
     * kept.
     */
    @Query("SELECT * FROM scpmodel WHERE leng = :lenguage AND (save<>1) ORDER BY RANDOM() LIMIT 1")
    fun syncGetRandScp(lenguage: String): ScpModel

    @Query("SELECT * FROM scpmodel WHERE leng = :lenguage AND (save=1) ORDER BY RANDOM() LIMIT 1")
    fun syncGetRandScpSave(lenguage: String): ScpModel

    @Query("SELECT * FROM scpmodel WHERE leng = :lenguage AND (fav=1) ORDER BY RANDOM() LIMIT 1")
    fun syncGetRandScpFav(lenguage: String): ScpModel

    @Query("update scpmodel set eye=1 where url = :url")
    fun seeScpItem(url: String)

    /**
     * Next saved row by ascending id, across all languages. Passing in the last id reached
     * continues the walk.
     */
    @Query("SELECT * FROM scpmodel WHERE save=1 AND id > :id ORDER BY id ASC LIMIT 1")
    fun syncNextScpSave(id: Long): ScpModel

    @Query("SELECT * FROM scpmodel WHERE (save<>1) AND id > :id ORDER BY id ASC LIMIT 1")
    fun syncNextScp(id: Long): ScpModel

    @Query("SELECT * FROM scpmodel WHERE fav=1 AND id > :id ORDER BY id ASC LIMIT 1")
    fun syncNextScpFav(id: Long): ScpModel


    @Insert
    fun insert(scpModel: ScpModel) //insert the object in database

    @Insert
    fun insert(list: ArrayList<ScpModel>)

    /**
     * REPLACE deletes the conflicting row and writes the incoming one, so every stored column,
     * including fav, save and body, takes the incoming value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveCollection(list: List<ScpModel>)


    @Update
    fun update(scpModel: ScpModel)//update the object in database

    @Delete
    fun delete(scpModel: ScpModel)//delete the object in database

    @Query("DELETE FROM scpmodel")
    fun delete()

    /**
     * Keeps only rows whose leng equals the given code and removes all other languages.
     */
    @Query("DELETE FROM scpmodel WHERE leng <> :leng")
    fun deleteOther(leng: String)

    @Query("SELECT * FROM scpmodel WHERE url = :url")
    fun getByUrl(url: String): ScpModel

    @Query("update scpmodel set fav=:fav where url = :url")
    fun favScpItem(url: String, fav: Boolean)

    @Query("update scpmodel set eye=:eye where url = :url")
    fun seeScpItem(url: String, eye: Boolean)

    /**
     * Sets the save flag and the body together, matching the row on url.
     */
    @Query("update scpmodel set save=:save, body=:body where url = :url")
    fun saveBodyScp(url: String, save: Boolean, body: String)


    @Query("DELETE FROM scpmodel WHERE url = :url")
    fun deleteByUrl(url: String)

    /**
     * Category uses LIKE, so % or _ in the argument act as wildcards.
     */
    @Query("SELECT COUNT(*) FROM scpmodel WHERE leng = :lenguage AND category LIKE :category")
    fun getInCategoryScpCount(lenguage: String, category: String): Int
}

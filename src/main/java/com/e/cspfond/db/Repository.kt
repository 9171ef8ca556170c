/*
 * Serves as the data layer for SCP entries. A Room database holds the rows, per-language parser
 * objects fetch lists from the web, and Jsoup reduces an article page to its content HTML. Most
 * queries filter by the current language code `leng` and return pages of 100 rows through
 * LIMIT/OFFSET. Category pages are read from the database first, and are downloaded, saved and
 * read again only when the page comes back empty. Every method except seeScpItem does its work on
 * the calling thread.
 */
package com.e.cspfond.db

import androidx.room.Room

import beta.framework.android.util.async.AsyncWorker

import com.e.cspfond.App
import com.e.cspfond.R
import com.e.cspfond.leng.parsers.ParserCs
import com.e.cspfond.leng.parsers.ParserDe
import com.e.cspfond.leng.parsers.ParserEn
import com.e.cspfond.leng.parsers.ParserEs
import com.e.cspfond.leng.parsers.ParserFr
import com.e.cspfond.leng.parsers.ParserIt
import com.e.cspfond.leng.parsers.ParserJa
import com.e.cspfond.leng.parsers.ParserKo
import com.e.cspfond.leng.parsers.ParserPl
import com.e.cspfond.leng.parsers.ParserPt
import com.e.cspfond.leng.parsers.ParserRu
import com.e.cspfond.leng.parsers.ParserTh
import com.e.cspfond.leng.parsers.ParserUk
import com.e.cspfond.leng.parsers.ParserZh
import com.e.cspfond.models.ScpModel
import com.e.cspfond.utils.leng

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

class Repository {
    /**
     * Page size, passed as `end`. The DAO uses `end` as the SQL LIMIT row count and `start` as the
     * OFFSET, so start = 200 yields rows 200 to 299.
     */
    val LIMIT = 100

    /**
     * Each Repository builds its own Room handle on the file "database". allowMainThreadQueries is
     * not set, so Room rejects queries made on the main thread.
     */
    private val database = Room.databaseBuilder(
        App.context,
        AppDatabase::class.java,
        "database"
    )
        .build()

    /**
     * Empties the whole scpmodel table for every language, including stored bodies and favourite
     * flags.
     */
    fun delete() {
        database.scpDao().delete()
    }

    fun syncSaveScp(start: Int): List<ScpModel> {
        return database.scpDao()
            .getSaveScpPagin(
                lenguage = leng,
                start = start,
                end = LIMIT
            )
    }

    fun syncFavScp(start: Int): List<ScpModel> {
        return database.scpDao()
            .getFavScpPagin(
                lenguage = leng,
                start = start,
                end = LIMIT
            )
    }

    fun syncListScpCat(category: String, start: Int, end: Int): List<ScpModel> {
        return database.scpDao().allByCategoryPagin(
            category = category,
            lenguage = leng,
            start = start,
            end = end
        )
    }

    /**
     * Returns one page of a category, downloading only when that page is empty. For example, with
     * an empty table and start = 0, the first read is empty, so scpListFromWeb(category) is stored
     * with REPLACE and the same page is read again. Both reads go through App.rep, while the write
     * goes through this instance.
     */
    fun syncListScpCatDbOrPars(category: String, start: Int): List<ScpModel> {
        val list = App.rep.syncListScpCat(
            category = category,
            start = start,
            end = LIMIT
        )
        if (list.size > 0) return list

        syncSaveListScp(scpListFromWeb(category))

        return App.rep.syncListScpCat(
            category = category,
            start = start,
            end = LIMIT
        )
    }

    /**
     * Saves with OnConflictStrategy.REPLACE, so an incoming row that clashes with a stored one
     * replaces it whole.
     */
    fun syncSaveListScp(list: List<ScpModel>) {
        database.scpDao().saveCollection(list)
    }

    fun syncToggleFavScp(url: String, fav: Boolean) {
        return database.scpDao().favScpItem(url = url, fav = fav)
    }

    fun syncToggleSeeScp(url: String, eye: Boolean) {
        return database.scpDao().seeScpItem(url = url, eye = eye)
    }

    /**
     * Sets save and body in one UPDATE. The body stored here is what the search methods match
     * against and what syncLoadContentScp returns.
     */
    fun syncSaveBodyScp(url: String, save: Boolean, body: String) {
        database.scpDao().saveBodyScp(url = url, save = save, body = body)
    }

    /**
     * The search term is wrapped for LIKE: "cat" becomes "%cat%". Any % or _ the user types also
     * acts as a wildcard.
     */
    fun getScpListFavFoSearch(searchBody: String, start: Int): List<ScpModel> {
        return database.scpDao().getScpListFavFoSearch(
            lenguage = leng,
            searchBody = "%" + searchBody + "%",
            start = start,
            end = LIMIT
        )
    }

    fun getScpListSaveFoSearch(searchBody: String, start: Int): List<ScpModel> {
        return database.scpDao().getScpListSaveFoSearch(
            lenguage = leng,
            searchBody = "%" + searchBody + "%",
            start = start,
            end = LIMIT
        )
    }

    fun syncScpListFoSearch(searchBody: String, start: Int): List<ScpModel> {
        return database.scpDao().getScpListFoSearch(
            lenguage = leng, searchBody = "%" + searchBody + "%",
            start = start,
            end = LIMIT
        )
    }

    /**
     * Counts rows matching the same %searchBody% pattern as syncScpListFoSearch, so a caller can
     * work out how many pages of LIMIT rows exist.
     */
    fun syncInListFoSearchCount(searchBody: String): Int {
        return database.scpDao().syncInListFoSearchCount(lenguage = leng, searchBody = "%" + searchBody + "%")
    }


    fun syncSaveInListFoSearchCount(searchBody: String): Int {
        return database.scpDao().syncSaveInListFoSearchCount(leng, "%" + searchBody + "%")
    }

    fun syncFavInListFoSearchCount(searchBody: String): Int {
        return database.scpDao().syncFavInListFoSearchCount(leng, "%" + searchBody + "%")
    }


    /**
     * Picks one random unsaved row of the current language. The DAO sorts the filtered rows by
     * RANDOM() and keeps the first.
     */
    fun syncGetRandScp(): ScpModel {
        return database.scpDao().syncGetRandScp(leng)
    }

    fun syncGetRandScpSave(): ScpModel? {
        return database.scpDao().syncGetRandScpSave(leng)
    }

    fun syncGetRandScpFav(): ScpModel? {
        return database.scpDao().syncGetRandScpFav(leng)
    }

     fun syncSeeScpItem(url: String) {
         database.scpDao().seeScpItem(url = url)
    }

    /**
     * Returns the unsaved row with the smallest id above the given one. Unlike the random lookups,
     * the next-row queries do not filter by language.
     */
    fun syncNextScp(id: Long): ScpModel? {
        return database.scpDao().syncNextScp(id)
    }

    fun syncNextScpSave(id: Long): ScpModel? {
        return database.scpDao().syncNextScpSave(id)
    }

    fun syncNextScpFav(id: Long): ScpModel? {
        return database.scpDao().syncNextScpFav(id)
    }


    /**
     * Sets eye = 1 without blocking the caller by running syncSeeScpItem inside an AsyncWorker
     * task, with null as the second argument to createAndPost.
     */
    fun seeScpItem(url: String) {
        AsyncWorker.createAndPost(object : AsyncWorker.Task<Unit> {
            override fun run() {
                syncSeeScpItem(url)
            }
        }, null)
    }

    fun syncLoadContentScp(url: String): String{
        return database.scpDao().getScpContent(url)
    }
    ////////////// leng_pars

    fun getListGroups(): Array<String> {
        // Chooses the current language's parser table T. Any code not listed, including a
        // different letter case such as "EN", falls back to the English parser.
        return when (leng) {
            "En" -> ParserEn.T
            "Ru" -> ParserRu.T
            "Es" -> ParserEs.T
            "De" -> ParserDe.T
            "Cs" -> ParserCs.T
            "Fr" -> ParserFr.T
            "It" -> ParserIt.T
            "Ja" -> ParserJa.T
            "Ko" -> ParserKo.T
            "Pl" -> ParserPl.T
            "Pt" -> ParserPt.T
            "Th" -> ParserTh.T
            "Uk" -> ParserUk.T
            "Zh" -> ParserZh.T
            else -> ParserEn.T
        }

    }


    fun scpListFromWeb(category: String): List<ScpModel> {
        return when (leng) {
            "En" -> ParserEn.scpListFromWeb(category)
            "Ru" -> ParserRu.scpListFromWeb(category)
            "Es" -> ParserEs.scpListFromWeb(category)
            "De" -> ParserDe.scpListFromWeb(category)
            "Cs" -> ParserCs.scpListFromWeb(category)
            "Fr" -> ParserFr.scpListFromWeb(category)
            "It" -> ParserIt.scpListFromWeb(category)
            "Ja" -> ParserJa.scpListFromWeb(category)
            "Ko" -> ParserKo.scpListFromWeb(category)
            "Pl" -> ParserPl.scpListFromWeb(category)
            "Pt" -> ParserPt.scpListFromWeb(category)
            "Th" -> ParserTh.scpListFromWeb(category)
            "Uk" -> ParserUk.scpListFromWeb(category)
            "Zh" -> ParserZh.scpListFromWeb(category)
            else -> ParserEn.scpListFromWeb(category)
        }
    }


    /**
     * Overload with no category: it calls allScpListFromWeb on the matching parser, with the same
     * English fallback.
     */
    fun scpListFromWeb(): List<ScpModel> {
        return when (leng) {
            "En" -> ParserEn.allScpListFromWeb()
            "Ru" -> ParserRu.allScpListFromWeb()
            "Es" -> ParserEs.allScpListFromWeb()
            "De" -> ParserDe.allScpListFromWeb()
            "Cs" -> ParserCs.allScpListFromWeb()
            "Fr" -> ParserFr.allScpListFromWeb()
            "It" -> ParserIt.allScpListFromWeb()
            "Ja" -> ParserJa.allScpListFromWeb()
            "Ko" -> ParserKo.allScpListFromWeb()
            "Pl" -> ParserPl.allScpListFromWeb()
            "Pt" -> ParserPt.allScpListFromWeb()
            "Th" -> ParserTh.allScpListFromWeb()
            "Uk" -> ParserUk.allScpListFromWeb()
            "Zh" -> ParserZh.allScpListFromWeb()
            else -> ParserEn.allScpListFromWeb()
        }
    }



    /**
     * Rebuilds the fetched page so that body holds only the cleaned #page-content. Any exception
     * is caught and the localized failUrl text is returned in place of HTML. This includes a page
     * without #page-content, where [0] throws.
     */
    fun aloadPageContentAsHtml(url: String): String {
        try {
            val doc: Document = Jsoup.connect(url).get()

            var remove = doc.select("#print-options, #print-head, #license-area")
            remove.forEach { it.remove() }

            // Cloned so that the content survives the step below, which removes every child of
            // body, #page-content among them.
            val pageContent: Element = doc.select("#page-content")[0].clone()
            remove = pageContent.select(".page-rate-widget-box")
            remove.forEach { it.remove() }

            remove = pageContent.select(".rimg, .limg")
            // Replaces the whole style attribute with this value, not just the float property.
            remove.forEach { it.attr("style", "float: none;") }

            doc.select("body > *").forEach { it.remove() }

            doc.select("body").append(pageContent.html())

            // links pointing to other pages are replaced by their text
            doc.select("a").forEach {
                val link = it.attr("href")
                // For example, href "/scp-173" loses its anchor while "#footnote-1" keeps it.
                // Unwrapping keeps the link's children in place.
                if (link.contains("/")) {
                    it.unwrap()
                }
            }
            return doc.html()
        } catch (e: Exception) {
            return App.context.getString(R.string.failUrl)
        }
    }

    fun syncLoadPageContentAsHtml(url: String): String{
        return aloadPageContentAsHtml(url)
    }
}

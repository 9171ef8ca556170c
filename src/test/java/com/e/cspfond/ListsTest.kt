/*
 * Drives MainActivity's list screens under Robolectric. It checks that category rows reach the
 * list from fetched pages or from stored rows, that row buttons write the fav, save and eye flags
 * back to storage and redraw their icons, and that the favourites, saved and search views filter
 * rows. The helpers at the top read a row's icon resource, reload the stored rows of category cat,
 * drop the network and pick drawer items. Each test seeds rows or pages before the screen reads
 * them. Tests use waitFor where the result comes asynchronously and idle after direct screen
 * changes.
 */
package com.e.cspfond

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e.cspfond.controller.Screen
import com.e.cspfond.leng.parsers.ParserEn
import com.e.cspfond.models.ScpModel
import com.e.cspfond.ui.MainActivity
import com.e.cspfond.ui.minu.FragmentFavScp
import com.e.cspfond.ui.minu.FragmentSaveScp
import com.e.cspfond.utils.getColorOfType
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

class ListsTest : AppTestBase() {
    /**
     * The one category every test stores and opens; stored() and categoryWith read and write rows
     * under it.
     */
    private val cat = ParserEn.T[0]

    /**
     * Resolves the resource id that the ImageView's drawable was created from, through its
     * Robolectric shadow, on the row item(a) returns. It is null while no row or drawable is
     * shown, so waitFor predicates can poll it safely.
     */
    private fun icon(a: MainActivity, id: Int) = item(a)?.findViewById<ImageView>(id)?.drawable?.let { shadowOf(it).createdFromResId }
    /**
     * Reads back the first page of category cat (offset 0, App.rep.LIMIT rows), so assertions see
     * the flags a tap stored.
     */
    private fun stored() = db { App.rep.syncListScpCat(cat, 0, App.rep.LIMIT) }
    /**
     * Clears the active network info on the shadow ConnectivityManager, so any connection check
     * sees no network.
     */
    private fun offline() = shadowOf(App.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
    /**
     * Hands the menu item with this id straight to the activity's navigation handler, as a drawer
     * tap would, then idles so the chosen fragment is in place before the caller inspects it.
     */
    private fun drawer(a: MainActivity, id: Int) {
        a.onNavigationItemSelected(a.findViewById<NavigationView>(R.id.nav_view).menu.findItem(id))
        idle()
    }

    /**
     * Starts the activity, stores the single row r, then opens category cat expecting exactly r's
     * abbreviation. Storing after start() is enough because the rows are read when the category
     * opens.
     */
    private fun categoryWith(r: ScpModel) = start().also {
        db { App.rep.syncSaveListScp(listOf(r)) }
        openCategory(it, cat, r.abbreviation)
    }

    @Test
    fun categoryRowsComeFromTheWikiThenFromTheDatabaseAndOfflineTheDialogOpensTheSavedList() {
        // Stage one: both rows exist only on the page registered for ParserEn.L[0]. Opening the
        // category must show them and also store them with language En and category cat.
        wiki.put(ParserEn.L[0], seriesPage(row("SCP-001", cat), row("SCP-002", cat)))
        val a = start()
        openCategory(a, cat, "SCP-001", "SCP-002")
        val rows = stored()
        assertEquals(listOf("SCP-001", "SCP-002"), rows.map { it.abbreviation }.sorted())
        assertTrue(rows.all { it.leng == "En" && it.cat == cat })

        // Stage two: with the host's directory under the test folder deleted, the second open can
        // only show stored rows. Giving them the types keter and safe checks that each row's
        // circle colour follows its stored type.
        assertTrue(File(folder.root, "www.scp-wiki.net").deleteRecursively())
        db { App.rep.syncSaveListScp(rows.onEach { it.type = if (it.abbreviation == "SCP-001") "keter" else "safe" }) }
        // Returning to the category screen first makes the following openCategory a fresh load.
        a.loadScreen(Screen.F_CATGORY, null)
        idle()
        openCategory(a, cat, "SCP-001", "SCP-002")
        // The two rows may come in either order, so each row's expected type is picked from its
        // own label, not from its position.
        for (i in 0..1) {
            val circle = item(a, i)!!.findViewById<View>(R.id.circle).background as GradientDrawable
            val type = if (item(a, i)!!.findViewById<TextView>(R.id.lable).text == "SCP-001") "keter" else "safe"
            assertEquals(getColorOfType(type), circle.color!!.defaultColor)
        }

        // Stage three: with no network, opening the items screen shows a dialog whose positive
        // button leads to FragmentSaveScp.
        offline()
        a.loadScreen(Screen.F_CATGORY, null)
        idle()
        a.loadScreen(Screen.F_ITEMS_CATGORY, Screen.F_ITEMS_CATGORY.createBundleArgs(cat))
        idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(shown(a) is FragmentSaveScp)
    }

    @Test
    fun theLastRowBringsTheNextPageInAfterTheRowsShown() {
        // 250 rows with ids 0 to 249. With App.rep.LIMIT at 100 they make pages of 100, 100 and
        // 50, which the item counts below assume.
        db { App.rep.syncSaveListScp((0 until 250).map { row("SCP-$it", cat, id = it.toLong()) }) }
        // The expected order is read page by page from the paged query, so the test makes no
        // assumption about how rows are sorted.
        val rows = (0..2).flatMap { db { App.rep.syncListScpCat(cat, it * App.rep.LIMIT, App.rep.LIMIT) } }
        val a = start()
        val rv = { a.findViewById<RecyclerView>(R.id.rv) }
        a.loadScreen(Screen.F_ITEMS_CATGORY, Screen.F_ITEMS_CATGORY.createBundleArgs(cat))
        // 101 is the first 100 rows plus one loader row at the end.
        waitFor("first page and the loader row") { rv()?.adapter?.itemCount == 101 && item(a) != null }
        val inserted = ArrayList<Int>()
        // Records the start position of every insertion, to prove later pages are appended after
        // the rows shown rather than replacing them.
        rv().adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                inserted.add(positionStart)
            }
        })
        // Scrolling to the last real row (99, then 199) brings the next page. 100 rows plus a
        // loader give 201; the final 50 give 250, all the rows, with no loader left.
        for ((last, count) in listOf(99 to 201, 199 to 250)) {
            (rv().layoutManager as LinearLayoutManager).scrollToPositionWithOffset(last, 0)
            waitFor("page after row $last") { rv().adapter!!.itemCount == count && item(a, last + 1) != null }
            assertEquals(rows[last + 1].abbreviation, item(a, last + 1)!!.findViewById<TextView>(R.id.lable)?.text)
        }
        // Pages are inserted at 100 and 200, just past the rows already shown.
        assertEquals(listOf(100, 200), inserted)
    }

    @Test
    fun favTapStoresFavAndFlipsTheHeart() {
        // heart is the unmarked icon. After the tap the row must show heart_gg, store fav and hide
        // its progress view again.
        val a = categoryWith(row("SCP-003", cat))
        assertEquals(R.drawable.heart, icon(a, R.id.favButton))
        tap(a, R.id.favButtonWrap)
        waitFor("heart_gg") { icon(a, R.id.favButton) == R.drawable.heart_gg }
        assertTrue(stored().single().fav)
        assertEquals(View.GONE, item(a)!!.findViewById<View>(R.id.favProgress).visibility)
    }

    @Test
    fun saveTapStoresTheCleanedPageAndASecondTapUnsaves() {
        val r = row("SCP-004", cat)
        // The article page served at r.url is what a save downloads and stores as the row's
        // content.
        wiki.put(r.url, articlePage("Keep it in cold storage"))
        val a = categoryWith(r)
        tap(a, R.id.saveButtonWrap)
        waitFor("delete icon") { icon(a, R.id.saveButton) == R.drawable.delete_icon_ }
        assertTrue(stored().single().save)
        val body = db { App.rep.syncLoadContentScp(r.url) }
        // The stored body keeps the article text but none of the licence parts of the page.
        assertTrue(body, body.contains("Keep it in cold storage"))
        assertFalse(body, body.contains("license-area") || body.contains("Licence"))

        // A second tap clears the save flag and leaves an empty stored body.
        tap(a, R.id.saveButtonWrap)
        waitFor("download icon") { icon(a, R.id.saveButton) == R.drawable.download_icon }
        assertFalse(stored().single().save)
        assertEquals("", db { App.rep.syncLoadContentScp(r.url) })
    }

    @Test
    fun eyeTapTogglesSeenInTheDatabaseAndOnTheRow() {
        val a = categoryWith(row("SCP-005", cat))
        // Reads the eye icon's visibility. INVISIBLE means unseen, and each tap flips it together
        // with the stored eye flag.
        val eye = { item(a)?.findViewById<View>(R.id.eyeButton)?.visibility }
        assertEquals(View.INVISIBLE, eye())
        tap(a, R.id.eyeButtonWrap)
        waitFor("eye shown") { eye() == View.VISIBLE }
        assertTrue(stored().single().eye)
        tap(a, R.id.eyeButtonWrap)
        waitFor("eye hidden") { eye() == View.INVISIBLE }
        assertFalse(stored().single().eye)
    }

    @Test
    fun favouritesListShowsOnlyFavRowsOfTheLanguage() {
        // Three rows, two marked fav, one of those in Ru. Only the En fav row may show, so the
        // list filters by both fav and language.
        val en = row("SCP-006", cat)
        val ru = row("SCP-007", cat, "Ru")
        db {
            App.rep.syncSaveListScp(listOf(en, ru, row("SCP-008", cat)))
            App.rep.syncToggleFavScp(en.url, true)
            App.rep.syncToggleFavScp(ru.url, true)
        }
        val a = start()
        drawer(a, R.id.fav)
        waitFor("fav rows") { shown(a) is FragmentFavScp && labels(a).isNotEmpty() }
        assertEquals(listOf("SCP-006"), labels(a))
        // Opening the favourites also switches the activity title.
        assertEquals(a.getString(R.string.title_fav), a.title)
    }

    @Test
    fun savedListShowsSavedRowsOffline() {
        // Only SCP-009 is marked save. The network is off, so the saved list can only be built
        // from stored rows.
        db { App.rep.syncSaveListScp(listOf(row("SCP-009", cat).apply { save = true }, row("SCP-010", cat))) }
        offline()
        val a = start()
        drawer(a, R.id.save)
        waitFor("saved rows") { shown(a) is FragmentSaveScp && labels(a).isNotEmpty() }
        assertEquals(listOf("SCP-009"), labels(a))
    }

    @Test
    fun searchShowsRowsWhoseBodyHasTheWordAndClosingReloadsOnlyTheCategory() {
        // Builds a row with a given body, which is what search matches against.
        fun r(abbr: String, cat: String, body: String) = row(abbr, cat).apply { this.body = body }
        // SCP-013 is in the second category ParserEn.T[1]. It can show only in the unfiltered
        // list, never in category cat's view.
        db { App.rep.syncSaveListScp(listOf(r("SCP-011", cat, "<p>a keter thing</p>"), r("SCP-012", cat, "<p>safe</p>"), r("SCP-013", ParserEn.T[1], "<p>other</p>"))) }
        val a = start()
        openCategory(a, cat, "SCP-011", "SCP-012")
        val search = a.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.app_bar_search).actionView as SearchView
        // Only SCP-011's body contains keter.
        search.setQuery("keter", false)
        waitFor("search result") { labels(a) == listOf("SCP-011") }

        // An empty query lists all three stored rows across both categories.
        search.setQuery("", false)
        waitFor("empty query") { labels(a).size == 3 }
        // Closing the search reloads category cat alone, so the adapter holds exactly its two rows
        // again.
        search.findViewById<View>(androidx.appcompat.R.id.search_close_btn).performClick()
        waitFor("category rows") { labels(a) == listOf("SCP-011", "SCP-012") }
        assertEquals(2, a.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
    }
}

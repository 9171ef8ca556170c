/*
 * Tests FragmentWebItem, the screen that shows one article, through the real activity. Rows go
 * into the database through row and the repository's sync calls on a worker thread, and pages are
 * put on the wiki server. content waits until a newly shown web item has loaded HTML into its
 * NestedWebView. The tests cover a stored body against a fetched and cleaned page, and the
 * floating button, which steps to the next article by id or fetches another random one and hides
 * on scroll. They also cover back navigation and reading the item from the fragment arguments.
 */
package com.e.cspfond

import android.content.Intent
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.e.cspfond.controller.Screen
import com.e.cspfond.models.ScpModel
import com.e.cspfond.ui.MainActivity
import com.e.cspfond.ui.item.FragmentItem
import com.e.cspfond.ui.item.FragmentWebItem
import com.e.cspfond.ui.minu.FragmentMenu
import com.e.cspfond.ui.minu.FragmentMenuCategory
import com.e.cspfond.views.NestedWebView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ItemTest : AppTestBase() {

    /**
     * One idle pass runs the replace transaction before the shown fragment is cast.
     */
    private fun open(activity: MainActivity, model: ScpModel): FragmentWebItem {
        activity.loadScreen(Screen.F_WEB_ITEM, Screen.F_WEB_ITEM.createBundleArgs(model, Screen.ARGKEY.ITEM_TYPE_JAST))
        idle()
        return shown(activity) as FragmentWebItem
    }

    /** Waits for the web item shown after [old] to load its content and returns that content. */
    private fun content(activity: MainActivity, old: Any? = null): String {
        // The identity check against old matters after a step: until the new fragment replaces it,
        // the old one still has content and would end the wait too early.
        waitFor("content") { shown(activity).let { it is FragmentWebItem && it !== old && page(it) != null } }
        return page(shown(activity) as FragmentWebItem)!!
    }

    private fun page(f: FragmentWebItem) =
        shadowOf(f.requireView().findViewById<NestedWebView>(R.id.webView)).lastLoadDataWithBaseURL?.data

    private fun next(activity: MainActivity): Any? {
        val old = shown(activity)
        // Clicks the shown fragment's floating button and returns that fragment, so content can
        // wait for a different one.
        old!!.requireView().findViewById<FloatingActionButton>(R.id.floatingActionButton).performClick()
        return old
    }

    private fun eye(url: String) = db { App.rep.syncListScpCat("Series I", 0, 100) }.single { it.url == url }.eye

    @Test
    fun savedItemShowsItsStoredBodyOpensItsPageAndTheButtonStepsByIdToTheEnd() {
        val activity = start()
        // Ids 1, 3 and 2 are saved out of order, so the steps below show that the button follows
        // id (001, 002, 003) rather than insertion order.
        val first = row("SCP-001", "Series I", id = 1)
        db {
            App.rep.syncSaveListScp(listOf(first, row("SCP-003", "Series I", id = 3), row("SCP-002", "Series I", id = 2)))
            App.rep.syncSaveBodyScp(first.url, true, "<p>Stored body</p>")
        }
        // The passed model is marked saved, and the page shown is the body stored for its url by
        // syncSaveBodyScp above.
        val fragment = open(activity, first.apply { save = true })
        assertEquals("<p>Stored body</p>", content(activity))
        assertEquals("SCP-001", activity.title)
        // Opening the item sets its eye flag in the database asynchronously, so the flag is
        // polled.
        waitFor("seen") { eye(first.url) }

        val info = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.info)
        // Selecting info starts an ACTION_VIEW intent for the article's wiki page, whose address
        // lacks the printer-friendly part of row's url.
        fragment.onOptionsItemSelected(info)
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("http://www.scp-wiki.net/scp-001", view.dataString)

        content(activity, next(activity))
        assertEquals("SCP-002", activity.title)
        content(activity, next(activity))
        assertEquals("SCP-003", activity.title)
        // After SCP-003, the highest id in Series I, the button leads to the series menu instead
        // of another item.
        next(activity)
        waitFor("series menu") { shown(activity) is FragmentMenu }
    }

    @Test
    fun unsavedItemShowsTheCleanedWikiPageAndBackReturnsToItsList() {
        val activity = start()
        val item = row("SCP-173", "Series I")
        db { App.rep.syncSaveListScp(listOf(item)) }
        // The page is served at the row's url, so opening the row fetches it.
        wiki.put(item.url, articlePage("The sculpture moves"))
        openCategory(activity, "Series I", "SCP-173")
        // tap clicks R.id.lable in the first row, the only one in the list here.
        tap(activity, R.id.lable)
        val html = content(activity)
        assertTrue(html.contains("The sculpture moves"))
        // Cleaning drops the license area and the rating widget of articlePage but keeps the
        // paragraph text; checking both the id and its text catches a tag removed with its
        // contents left behind.
        assertFalse(html.contains("license-area") || html.contains("Licence"))
        assertFalse(html.contains("page-rate-widget-box"))
        assertEquals("SCP-173", activity.title)
        waitFor("seen") { eye(item.url) }

        // Back pops the web item's back stack entry and brings back the category list with its
        // title and its one row.
        activity.onBackPressed()
        idle()
        assertTrue(shown(activity) is FragmentMenuCategory)
        assertEquals("Series I", activity.title)
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
    }

    @Test
    fun buttonHidesWhileScrollingDownAndShowsWhileScrollingUp() {
        val activity = start()
        val item = row("SCP-049", "Series I")
        db { App.rep.syncSaveListScp(listOf(item)) }
        val view = open(activity, item).requireView()
        val fab = view.findViewById<FloatingActionButton>(R.id.floatingActionButton)
        val web = view.findViewById<NestedWebView>(R.id.webView)
        // Scrolling reaches NestedWebView.onScrollChanged, whose callback hides the button going
        // down (0 to 400) and shows it going up (400 to 100); the isOrWill checks allow for an
        // animation still running.
        web.scrollTo(0, 400)
        assertTrue(fab.isOrWillBeHidden)
        web.scrollTo(0, 100)
        assertTrue(fab.isOrWillBeShown)
    }

    @Test
    fun randomItemIsAnUnsavedOneOfTheLanguageAndTheButtonFetchesAnother() {
        // Of the three rows, only the unsaved French one fits a French random pick, so the result
        // is fixed: the saved French row and the English row are left out.
        val activity = start("Fr")
        val saved = row("SCP-FR-SAVED", "Series I", "Fr")
        val item = row("SCP-FR", "Series I", "Fr")
        db {
            App.rep.syncSaveListScp(listOf(item, saved, row("SCP-EN", "Series I", "En")))
            App.rep.syncSaveBodyScp(saved.url, true, "<p>Saved</p>")
        }
        wiki.put(item.url, articlePage("Random French page"))
        activity.onNavigationItemSelected(activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.rand))
        assertTrue(content(activity).contains("Random French page"))
        assertEquals("SCP-FR", activity.title)

        // The title is cleared so the check after the button press proves the new item set it
        // again; with one candidate it is SCP-FR again.
        activity.title = ""
        assertTrue(content(activity, next(activity)).contains("Random French page"))
        assertEquals("SCP-FR", activity.title)
    }

    @Test
    fun randomBeforeItsItemAndWithNothingToPickGoesToTheSeriesMenu() {
        val activity = start()
        val rand = activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.rand)
        activity.onNavigationItemSelected(rand)
        // executePendingTransactions runs the commit without idling the looper, so the web item is
        // caught before its background pick finds nothing.
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(shown(activity) is FragmentWebItem)
        activity.onBackPressed()
        idle()
        assertTrue(shown(activity) is FragmentMenu)

        val menu = shown(activity)
        activity.onNavigationItemSelected(rand)
        // Comparing with the earlier instance proves a new FragmentMenu was put in place, rather
        // than the old one staying shown.
        waitFor("series menu again") { shown(activity).let { it is FragmentMenu && it !== menu } }
    }

    @Test
    fun itemFragmentTakesItsItemFromTheArguments() {
        val activity = start()
        // The fragment is added directly, without loadScreen, so the title can only come from the
        // ScpModel in its arguments, which row names Name of SCP-096.
        val fragment = FragmentItem().apply {
            arguments = Screen.F_WEB_ITEM.createBundleArgs(row("SCP-096", "Series I"), Screen.ARGKEY.ITEM_TYPE_JAST)
        }
        activity.supportFragmentManager.beginTransaction().replace(R.id.rootWrap, fragment).commit()
        idle()
        assertEquals("Name of SCP-096", activity.title)
    }
}

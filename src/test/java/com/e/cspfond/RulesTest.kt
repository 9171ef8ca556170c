/*
 * Calls the app's non-screen logic directly, against served HTML and the repository. It checks
 * that each language's parser turns list pages into rows, that page cleaning strips wiki chrome,
 * and that the name, colour, download-queue and paged-query helpers keep their rules. Each test
 * registers pages with wiki.put or stores rows through db before calling the code under test, then
 * reads the results back. The queue test depends on DownloadManagetAW reporting each finished task
 * to its listener in the order it ran them.
 */
package com.e.cspfond

import androidx.core.content.ContextCompat
import com.e.cspfond.db.DownloadManagetAW
import com.e.cspfond.db.SPManager
import com.e.cspfond.leng.parsers.ParserCs
import com.e.cspfond.leng.parsers.ParserEn
import com.e.cspfond.leng.parsers.ParserEs
import com.e.cspfond.leng.parsers.ParserPt
import com.e.cspfond.leng.parsers.ParserRu
import com.e.cspfond.leng.parsers.ParserUk
import com.e.cspfond.utils.getColorOfType
import com.e.cspfond.utils.trimNameString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the jobs rest on: parsing, cleaning, names, colours, the download queue and the paged queries. */
class RulesTest : AppTestBase() {

    @Test
    fun seriesPanelParsersReadTheirCategoryAndSkipAFailingPage() {
        wiki.put(ParserEn.L[0], seriesPage(row("SCP-002", ""), row("SCP-003", "")))
        wiki.put(ParserEn.L[2], seriesPage(row("SCP-2000", "")))
        wiki.put(ParserEn.L[3], "<html><body><p>No panel</p></body></html>")

        // scpListFromWeb reads only the page of the category it is given. An unknown category name
        // yields an empty list, not an error.
        val first = ParserEn.scpListFromWeb(ParserEn.T[0])
        assertEquals(listOf("SCP-002", "SCP-003"), first.map { it.abbreviation })
        assertEquals("Name of SCP-002", first[0].name)
        // The row url is the printer-friendly form built from the row's link.
        assertEquals("http://www.scp-wiki.net/printer--friendly//scp-002", first[0].url)
        // Panel rows carry no class, so type is na; cat and leng come from the parser and the
        // category asked for.
        assertEquals(listOf("na", ParserEn.T[0], "En"), first[0].let { listOf(it.type, it.cat, it.leng) })
        assertTrue(ParserEn.scpListFromWeb("No such series").isEmpty())
        // series II is missing (404) and IV has no panel: the rest still comes
        assertEquals(listOf("SCP-002", "SCP-003", "SCP-2000"), ParserEn.allScpListFromWeb().map { it.abbreviation })
        // For ParserCs only indices 0 and 5 are served, and their rows come back in index order.
        wiki.put(ParserCs.L[0], seriesPage(row("SCP-CS-1", "")))
        wiki.put(ParserCs.L[5], seriesPage(row("SCP-CS-2", "")))
        assertEquals(listOf("SCP-CS-1", "SCP-CS-2"), ParserCs.allScpListFromWeb().map { it.abbreviation })
        wiki.put(ParserEs.L[0], seriesPage(row("SCP-ES-1", "")))
        assertEquals("Name of SCP-ES-1", ParserEs.scpListFromWeb(ParserEs.T[0]).single().name)
    }

    @Test
    fun imageLedParsersTakeTheClassFromTheImageAndSkipAPageWithoutContent() {
        SPManager.setLenguage("Ru")
        // Three image and link pairs, then a lone image with no link. The class is the alt text
        // before the dot and the name is the text after an em dash or a hyphen. The lone last
        // image adds no row.
        wiki.put(ParserRu.L[0], "<html><body><div id=\"main-content\"><div id=\"page-content\"><p>Intro</p>" +
            "<h1 id=\"toc0\">Head</h1><h1 id=\"toc1\">List</h1><h2>I</h2>" +
            "<img alt=\"safe.png\" src=\"/s.png\"> <a href=\"/scp-001\">SCP-001</a> \u2014 First<br>" +
            "<img alt=\"euclid.png\" src=\"/e.png\"> <a href=\"/scp-099\">SCP-099</a> - Second<br>" +
            "<img alt=\"thaumiel\" src=\"/t.png\"> <a href=\"/scp-100\">SCP-100</a> - Third<br>" +
            "<img alt=\"keter.png\" src=\"/k.png\"></div></div></body></html>")
        // A page without page-content is skipped rather than failing the whole list.
        wiki.put(ParserRu.L[1], "<html><body><p>Moved</p></body></html>")

        val list = ParserRu.allScpListFromWeb()
        assertEquals(listOf("SCP-001", "SCP-099", "SCP-100"), list.map { it.abbreviation })
        assertEquals(listOf("safe", "euclid", "thaumiel"), list.map { it.type })
        assertEquals(listOf("First", "Second", "Third"), list.map { it.name })
        // Urls are built in the same printer-friendly form as for En.
        assertEquals("http://scpfoundation.net/printer--friendly//scp-099", list[1].url)
        assertEquals("Ru", list[0].leng)

        // the series panel parsers: a page without the panel adds nothing, an alt without a dot is the whole class
        val panel = { toc: String -> "<html><body><div id=\"main-content\"><div id=\"page-content\">" +
            "<div class=\"content-panel standalone series\"><p>Intro</p><h1 id=\"$toc\">List</h1><h2>I</h2>" +
            "<img alt=\"keter\" src=\"/k.png\"> <a href=\"/scp-002\">SCP-002</a> - Locker<br></div></div></div></body></html>" }
        // The same panel is built with heading id toc2 for ParserPt and toc4 for ParserUk. Each
        // parser must read exactly one row from it.
        wiki.put(ParserPt.L[0], panel("toc2"))
        wiki.put(ParserUk.L[0], panel("toc4"))
        wiki.put(ParserPt.L[1], "<html><body><p>Moved</p></body></html>")
        wiki.put(ParserUk.L[1], "<html><body><p>Moved</p></body></html>")
        for (panelList in listOf(ParserPt.allScpListFromWeb(), ParserUk.allScpListFromWeb())) {
            assertEquals(listOf("SCP-002 keter Locker"), panelList.map { "${it.abbreviation} ${it.type} ${it.name}" })
        }
    }

    @Test
    fun pageContentIsCleanedAndAFailedPageGivesFailUrl() {
        val url = "http://www.scp-wiki.net/printer--friendly//scp-173"
        wiki.put(url, articlePage("The sculpture"))
        // aloadPageContentAsHtml fetches and cleans the page in one call and returns HTML text.
        val html = App.rep.aloadPageContentAsHtml(url)
        assertTrue(html.contains("The sculpture"))
        // Heading, licence and rating text and the relative link's href are removed, while the
        // link text SCP-002 itself stays.
        listOf("Head", "Licence", "+5", "href=\"/scp-002\"").forEach { assertFalse(it, html.contains(it)) }
        assertTrue(html.contains("SCP-002"))
        // Footnote anchors keep their in-page href, and floated elements are reset to float none.
        assertTrue(html.contains("href=\"#footnote-1\""))
        assertTrue(html.contains("style=\"float: none;\""))

        // An unserved page and a page with no article content both return the failUrl string
        // rather than throwing.
        val failUrl = App.context.getString(R.string.failUrl)
        assertEquals(failUrl, App.rep.aloadPageContentAsHtml("http://www.scp-wiki.net/printer--friendly//missing"))
        wiki.put(url, "<html><body><p>No content</p></body></html>")
        assertEquals(failUrl, App.rep.aloadPageContentAsHtml(url))

        // ParserRu.parsePage works on a model row. It keeps main-content but removes the tags,
        // page-info break, options and action areas within it.
        val ru = row("SCP-RU", "", "Ru").apply { this.url = "http://scpfoundation.net/scp-ru" }
        wiki.put(ru.url, "<html><body><div id=\"main-content\"><p>The object</p><div class=\"page-tags\">Tags</div>" +
            "<div id=\"page-info-break\">Break</div><div id=\"page-options-container\">Options</div><div id=\"action-area\">Action</div></div></body></html>")
        val content = ParserRu.parsePage(ru).content
        assertTrue(content.contains("The object"))
        listOf("Tags", "Break", "Options", "Action").forEach { assertFalse(it, content.contains(it)) }
    }

    @Test
    fun trimNameStringDropsOnlyALeadingDash() {
        // A leading hyphen or em dash and its surrounding spaces go; a dash inside the name is
        // kept.
        assertEquals("Living room", trimNameString(" - Living room"))
        assertEquals("Living room", trimNameString(" \u2014 Living room"))
        assertEquals("A long name - part two", trimNameString("A long name - part two"))
    }

    @Test
    fun getColorOfTypeGivesEachClassItsColourAndNaToTheRest() {
        // Resolves a colour resource so getColorOfType's results can be compared with resource
        // values.
        fun color(id: Int) = ContextCompat.getColor(App.context, id)
        assertEquals(color(R.color.type2), getColorOfType("safe"))
        // A suffix after the class name does not stop the match: keter(1) still gets type4.
        assertEquals(color(R.color.type4), getColorOfType("keter(1)"))
        assertEquals(color(R.color.type6), getColorOfType("nonstandard"))
        // apollyon gets type1.
        assertEquals(color(R.color.type1), getColorOfType("apollyon"))
        // All six colour resources differ, so each mapping above really tells the classes apart.
        assertEquals(6, intArrayOf(R.color.type1, R.color.type2, R.color.type3, R.color.type4, R.color.type5,
            R.color.type6).map { color(it) }.toSet().size)
    }

    @Test
    fun downloadQueueRunsFavouritesThenSeenThenSavesWithTheirPositions() {
        val rows = (0..3).map { row("SCP-10$it", ParserEn.T[0]) }
        db { App.rep.syncSaveListScp(rows) }
        val done = ArrayList<String>()
        // Completions are recorded as "flag position" strings in the order the listener receives
        // them.
        val manager = DownloadManagetAW()
        manager.listener = object : DownloadManagetAW.DownloadListener {
            override fun downloadDone(position: Int, flag: String) {
                done.add("$flag $position")
            }
        }
        // Tasks are queued as fav, save, eye, fav with positions 0 to 3.
        manager.addTaskFav(rows[0], 0)
        manager.addTaskSave(rows[1], 1)
        manager.addTaskEye(rows[2], 2)
        manager.addTaskFav(rows[3], 3)
        // Right after queueing, each task is reported as pending by its own kind's check.
        assertTrue(manager.isConteinsFav(rows[0]) && manager.isConteinsSave(rows[1]) && manager.isConteinsEye(rows[2]))
        waitFor("four tasks") { done.size == 4 }

        // Completion order groups tasks by kind, favourites first in queue order, then eye, then
        // save, whatever the order they were added in. Each report carries the position given when
        // the task was queued.
        assertEquals(listOf("fav 0", "fav 3", "eye 2", "save 1"), done)
        // A finished task is no longer reported as contained.
        assertFalse(manager.isConteinsFav(rows[3]))
        // Reading the rows back by abbreviation confirms each task wrote its own flag.
        val stored = db { App.rep.syncListScpCat(ParserEn.T[0], 0, 10) }.associateBy { it.abbreviation }
        assertTrue(stored["SCP-100"]!!.fav && stored["SCP-103"]!!.fav && stored["SCP-102"]!!.eye)
        assertTrue(stored["SCP-101"]!!.save)
    }

    @Test
    fun pagedQueriesAndSearchesKeepToTheLanguage() {
        // 150 En rows; every 50th (0, 50 and 100) has Needle in its body. One Ru row also has
        // needle, so the language filter is tested too.
        val en = (0 until 150).map { row("SCP-$it", "Series", id = it.toLong()).apply { body = if (it % 50 == 0) "a Needle here" else "hay" } }
        val ru = row("SCP-RU", "Series", leng = "Ru").apply { body = "needle" }
        db { App.rep.syncSaveListScp(en + ru) }
        db { App.rep.syncToggleFavScp(en[50].url, true) }

        // Offset 0 gives 100 rows and offset 100 the remaining 50, so one page is App.rep.LIMIT =
        // 100 rows.
        assertEquals(100, db { App.rep.syncListScpCat("Series", 0, App.rep.LIMIT) }.size)
        assertEquals(50, db { App.rep.syncListScpCat("Series", 100, App.rep.LIMIT) }.size)
        // Search finds Needle with the query needle, leaves out the Ru row, and its count agrees
        // with its list.
        assertEquals(listOf("SCP-0", "SCP-50", "SCP-100"), db { App.rep.syncScpListFoSearch("needle", 0) }.map { it.abbreviation })
        assertEquals(3, db { App.rep.syncInListFoSearchCount("needle") })
        // Fav search and the fav list both return only SCP-50, the single row marked fav.
        assertEquals(listOf("SCP-50"), db { App.rep.getScpListFavFoSearch("needle", 0) }.map { it.abbreviation })
        assertEquals(listOf("SCP-50"), db { App.rep.syncFavScp(0) }.map { it.abbreviation })
    }
}

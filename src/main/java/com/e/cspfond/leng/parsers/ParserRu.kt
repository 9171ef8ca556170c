/*
 * Scrapes the Russian site's object lists into ScpModel entries and loads single article pages. L
 * and T are paired by index: L[z] is a printer-friendly list page, and T[z] is the category stored
 * on its items. scpListFromWeb and allScpListFromWeb choose one pair or all pairs and hand each to
 * parseListLinks, which strips the page and reads its image-plus-link entries. parsePage then
 * takes a model whose url came from such a list and fills its content with the article HTML. Each
 * method fetches over the network and blocks the calling thread.
 */
package com.e.cspfond.leng.parsers

import beta.framework.android.util.GeneralUtils
import com.e.cspfond.models.ScpModel
import com.e.cspfond.utils.leng
import com.e.cspfond.utils.trimNameString
import java.io.IOException
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

object ParserRu {
    internal var base: String = "http://scpfoundation.net"
    /**
     * Derived from base once, at object initialisation; later changes to base do not reach it.
     */
    internal var baseParse: String = ParserRu.base + "/printer--friendly/"
    /**
     * Twelve URLs paired with the twelve titles in T; a URL added without a title stays unused,
     * because the loops stop at the shorter array.
     */
    internal var L = arrayOf(
            "http://scpfoundation.net/printer--friendly//scp-list",// SERIES 1
            "http://scpfoundation.net/printer--friendly//scp-list-2",// SERIES 2
            "http://scpfoundation.net/printer--friendly//scp-list-3",// SERIES 3
            "http://scpfoundation.net/printer--friendly//scp-list-4",// SERIES 4
            "http://scpfoundation.net/printer--friendly//scp-list-5",// SERIES 5
            "http://scpfoundation.net/printer--friendly//scp-list-ru",// RU
            "http://scpfoundation.net/printer--friendly//scp-list-fr",// FR
            "http://scpfoundation.net/printer--friendly//scp-list-jp",// JP
            "http://scpfoundation.net/printer--friendly//scp-list-es",// ES

            "http://scpfoundation.net/printer--friendly//scp-list-pl",// PL

            "http://scpfoundation.net/printer--friendly//scp-list-others",
            "http://scpfoundation.net/printer--friendly//scp-list-j"// Jokes
    )
    internal var T = arrayOf(
            "Объекты I",
            "Объекты II",
            "Объекты III",
            "Объекты IV",
            "Объекты V",
            "Объекты RU",
            "Объекты Французского филиала",
            "Объекты Японского филиала",
            "Объекты Испанского филиала",
            "Объекты Польского филиала",
            "Объекты других филиалов",
            "Шуточные объекты"
    )

    /**
     * Returns the items of the first title that GeneralUtils.compareStrings matches to category,
     * so a match on "Объекты RU" loads only L[5]; with no match the list is empty.
     */
    fun scpListFromWeb(category: String): ArrayList<ScpModel> {
        val list = ArrayList<ScpModel>()
        for (z in L.indices) {
            if (z >= T.size)
                break
            if (GeneralUtils.compareStrings(T[z], category)) {
                val tr = ParserRu.parseListLinks(L[z], T[z])
                if (tr != null) {
                    list.addAll(tr)
                }
                return list
            }
        }

        return list
    }

    /**
     * Loads every pair in order into one list; pages that yield null are skipped, and because
     * parseListLinks catches IOException, one unreachable page leaves the others intact.
     */
    fun allScpListFromWeb(): ArrayList<ScpModel> {
        val list = ArrayList<ScpModel>()
        for (z in L.indices) {
            if (z >= T.size)
                break
            val tr: ArrayList<ScpModel>? = ParserRu.parseListLinks(L[z], T[z])
            if (tr != null) {
                list.addAll(tr)
            }
        }
        return list
    }

    /**
     * Returns null only when the page has no #main-content #page-content; when an IOException is
     * caught it returns the items built so far instead of null.
     */
    private fun parseListLinks(link: String, cat: String): ArrayList<ScpModel>? {
        val list = ArrayList<ScpModel>()
        try {
            val document: Document = Jsoup.connect(link).get()
            val scps = document.select("#main-content #page-content")
            // Here the tag stripping runs before the leading children are removed, so the #toc1
            // search below walks an already-stripped child list.
            val pl = scps.select("table, div, ul, hr, p, br")
            for (element in pl) {
                element.remove()
            }
            if (scps.first() != null && scps.first().children() != null) {
                val head = scps.first().children()
                for (element in head) {
                    // Removes each leading child up to and including #toc1; if no child has that
                    // id, every child is dropped.
                    if (element.`is`("#toc1")) {
                        element.remove();
                        break
                    } else {
                        element.remove()
                    }
                }
            }
            if (scps == null || scps.size == 0) {
                return null
            }

            val h = scps.first().select("h2")
            for (element in h) {
                element.remove()
            }

            if (scps == null || scps.size == 0) {
                return null
            }

            // Visits the content node and all of its descendants in document order.
            val ll = scps.first().select("*")

            for (scp in ll) {
                // The link must be the next element after the image and the name the third
                // following node, counting text nodes; entries lacking either are skipped.
                if (scp.`is`("img")) {
                    val s = (scp.attr("alt"))
                    // Text before the first dot of alt becomes the type, e.g. "safe.png" gives
                    // "safe"; an alt without a dot is the type as it is.
                    val type = s.substringBefore('.')


                    if (scp.nextElementSibling() == null) {
                        continue
                    }
                    val url = ParserRu.baseParse + scp.nextElementSibling().attr("href")
                    val abbreviation = scp.nextElementSibling().html()
                    if (scp.nextSibling() == null || scp.nextSibling().nextSibling() == null || scp.nextSibling().nextSibling().nextSibling() == null) {
                        continue
                    }
                    val ks = scp.nextSibling().nextSibling().nextSibling().outerHtml()
                    val name = trimNameString(ks)

                    // content is left empty for parsePage to fill later from url, and id is the
                    // System.nanoTime() value at creation.
                    val scpModel = ScpModel()
                    scpModel.abbreviation = abbreviation
                    scpModel.name = name
                    scpModel.url = url
                    scpModel.type = type
                    scpModel.cat = cat
                    scpModel.leng = leng
                    scpModel.content = ""
                    scpModel.fav = false
                    scpModel.img = ArrayList()
                    scpModel.save = false
                    scpModel.eye = false
                    scpModel.id = System.nanoTime()
                    list.add(scpModel)
                }
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }
        return list
    }


    /**
     * Lets IOException reach the caller instead of catching it. Strips the tag list, page-info
     * break, page options and action area from #main-content, then stores the combined inner HTML
     * of what remains in item.content. The same item is changed and returned, so any other
     * reference to it also sees the new content.
     */
    @Throws(IOException::class)
    fun parsePage(item: ScpModel): ScpModel {
        var document: Document = Jsoup.connect(item.url).get()
        var elPage: Elements = document.select("#main-content")
        val tags: Elements = elPage.select(".page-tags")
        tags.remove()
        val info_break: Elements = elPage.select("#page-info-break")
        info_break.remove()
        val page_options: Elements = elPage.select("#page-options-container")
        page_options.remove()
        val action_area: Elements = elPage.select("#action-area")
        action_area.remove()

        // Elements.html() joins the inner HTML of every matched element, so all #main-content
        // matches end up in the stored content.
        item.content = elPage.html()

        return item
    }

}

/*
 * Builds the list of SCP entries for this language by fetching series index pages with Jsoup and
 * reading each entry from the markup around its class image. L and T are paired by index: the page
 * at L[i] is parsed, and every model from it gets T[i] as its cat. scpListFromWeb parses only the
 * page whose title matches the category, and allScpListFromWeb parses every pair in order. Each
 * fetch blocks until the page arrives. A failed fetch adds no entries.
 */
package com.e.cspfond.leng.parsers

import beta.framework.android.util.GeneralUtils
import com.e.cspfond.models.ScpModel
import com.e.cspfond.utils.getLeng
import com.e.cspfond.utils.trimNameString
import java.io.IOException
import org.jsoup.Jsoup

object ParserUk {

    internal var base = "http://scp-ukrainian.wikidot.com"
    /**
     * Prefixes both the page addresses in L and each entry url built in parseListLinks, so
     * changing it moves both.
     */
    internal var baseParse = "$base/printer--friendly/"

    /**
     * Entry i is paired with title i in T, so keep both arrays in the same order and length.
     */
    internal var L = arrayOf("$baseParse/scp-series",
                        "$baseParse/scp-series-2",
                        "$baseParse/scp-series-3",
                        "$baseParse/scp-series-4",
                        "$baseParse/scp-series-5",
                        "$baseParse/scp-series-ua")

    internal var T = arrayOf("Об'єкти I",
                        "Об'єкти II",
                        "Об'єкти III",
                        "Об'єкти IV",
                        "Об'єкти V",
                        "Об'єкти UA")

    /**
     * Parses only the first series whose T title matches category, so "Об'єкти III" fetches L[2]
     * alone; no match or a failed page gives an empty list.
     */
    fun scpListFromWeb(category: String): ArrayList<ScpModel> {
        val listAll = ArrayList<ScpModel>()
        for (i in L.indices) {
            // Stops at the shorter array, so an extra address without a title is never fetched.
            if (i >= T.size) {
                break
            }
            if (GeneralUtils.compareStrings(T[i], category)) {
                val list = parseListLinks(L[i], T[i])
                if (list != null) {
                    listAll.addAll(list)
                }
                // Leaving after the first match means a duplicate title never triggers a second
                // fetch.
                break
            }
        }
        return listAll
    }

    /**
     * Results are joined in L order, and a page that fails or lacks the panel contributes nothing
     * while the others still load.
     */
    fun allScpListFromWeb(): ArrayList<ScpModel> {
        val listAll = ArrayList<ScpModel>()
        for (i in L.indices) {
            if (i >= T.size) {
                break
            }
            val list = parseListLinks(L[i], T[i])
            if (list != null) {
                listAll.addAll(list)
            }
        }
        return listAll
    }

    /**
     * Returns null when the series panel is missing, and an empty list when the fetch throws
     * IOException.
     */
    private fun parseListLinks(link: String, cat: String): ArrayList<ScpModel>? {
        val listScp = ArrayList<ScpModel>()
        try {
            val doc = Jsoup.connect(link).get()
            doc.let {
                val body = it.select("#main-content #page-content .content-panel.standalone.series")
                val mainPage = body.first()?.children() ?: return null
                // Drop everything up to and including the "#toc4" element
                for (item in mainPage) {
                    if (item.`is`("#toc4")) {
                        item.remove()
                        break
                    }
                    item.remove()
                }
                // Removes these tags, with their contents, from inside the panel before entries
                // are collected.
                val findTag = body.select("table, div, ul, hr, p, br")
                for (f in findTag) {
                    f.remove()
                }
                if (body.size == 0) {
                    return null
                }
                val h2 = body.first().select("h2")
                for (h in h2) {
                    h.remove()
                }
                if (body.size == 0) {
                    return null
                }
                // select("*") returns the panel and all its descendants in document order; only
                // img elements start an entry.
                val links = body.first().select("*")
                for (l in links) {
                    if (l.`is`("img")) {
                        val imgType = l.attr("alt")
                        // The type is the alt text up to its first dot, for example "safe.png"
                        // gives "safe"; an alt without a dot is the type as it is.
                        val type = imgType.substringBefore('.')
                        // An image with no following element has no link to read, so it yields no
                        // entry.
                        if (l.nextElementSibling() == null) {
                            continue
                        }
                        // The element right after the image supplies both the href, appended to
                        // baseParse, and the abbreviation as its inner html.
                        val url = baseParse + l.nextElementSibling().attr("href")
                        val abbreviation = l.nextElementSibling().html()
                        // The name is the third sibling node after the image, text nodes included;
                        // if that node is missing, the whole entry is dropped rather than stored
                        // without a name.
                        if (l.nextSibling() != null && l.nextSibling().nextSibling() != null
                                && l.nextSibling().nextSibling().nextSibling() != null) {
                            val name = l.nextSibling().nextSibling().nextSibling().outerHtml()
                            val scpModel = ScpModel()
                            scpModel.abbreviation = abbreviation
                            scpModel.name = trimNameString(name)
                            scpModel.url = url
                            scpModel.type = type
                            scpModel.cat = cat
                            scpModel.leng = getLeng()
                            scpModel.content = ""
                            scpModel.fav = false
                            scpModel.img = ArrayList()
                            scpModel.save = false
                            scpModel.eye = false
                            // Ids come from System.nanoTime, so the same entry gets a different id
                            // each time it is parsed.
                            scpModel.id = System.nanoTime()
                            listScp.add(scpModel)
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // Only IOException is caught here, and any other exception reaches the caller.
            e.printStackTrace()
        }
        return listScp
    }
}

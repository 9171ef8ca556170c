/*
 * Downloads series index pages from the wiki host in base and turns every link in their lists into
 * a new ScpModel. L holds the page URLs and T the category label stored on the models from the
 * same page, so the two arrays are read in pairs by index. scpListFromWeb fetches only the pages
 * whose label matches the requested category, and allScpListFromWeb fetches every pair in order.
 * Both go through parseListLinks, which makes one blocking network request per page and strips the
 * page down before reading its links.
 */
package com.e.cspfond.leng.parsers

import beta.framework.android.util.GeneralUtils
import com.e.cspfond.models.ScpModel
import com.e.cspfond.utils.getLeng
import com.e.cspfond.utils.trimNameString
import java.io.IOException
import java.util.ArrayList
import org.jsoup.Jsoup

object ParserCs {
    /**
     * baseParse is built from base only once, at initialisation, so reassigning base later changes
     * neither baseParse nor the URLs in L.
     */
    internal var base = "http://scp-cs.wikidot.com"
    internal var baseParse = "$base/printer--friendly/"
    /**
     * An entry beyond the length of T is never fetched, because both list methods stop at the
     * shorter array.
     */
    internal var L = arrayOf(baseParse + "/scp-series", baseParse + "/scp-series-2", baseParse + "/scp-series-3", baseParse + "/scp-series-4", baseParse + "/scp-series-5", baseParse + "/scp-series-cs")
    internal var T = arrayOf("Série I", "Série II", "Série III", "Série IV", "Série V", "Série CZ I")

    fun scpListFromWeb(category: String): ArrayList<ScpModel> {
        val listScp = ArrayList<ScpModel>()
        for (i in L.indices) {
            if (i >= T.size) break
            // There is no break after a match, so the loop checks every pair; a label that matched
            // more than once would fetch each of its pages and join the results in array order.
            if (!GeneralUtils.compareStrings(T[i], category))
                continue
            val listTmp = parseListLinks(L[i], T[i])
            listTmp?.let { listScp.addAll(it) }
        }
        return listScp
    }

    fun allScpListFromWeb(): ArrayList<ScpModel> {
        val listScp = ArrayList<ScpModel>()
        for (i in L.indices) {
            if (i >= T.size) break
            val listTmp = parseListLinks(L[i], T[i])
            listTmp?.let { listScp.addAll(it) }
        }
        return listScp
    }

    /**
     * Returns an empty list when the page cannot be fetched or has no series panel. IOException,
     * including the HTTP status errors Jsoup raises, is caught here, while other exceptions reach
     * the caller.
     */
    private fun parseListLinks(link: String, cat: String): ArrayList<ScpModel> {
        val listScp = ArrayList<ScpModel>()
        try {
            // select elements from page
            val elements = Jsoup.connect(link).get().select(".content-panel.standalone.series")
            if (elements.size == 0) {
                return listScp
            }

            // Only the first matching panel is read, and any later ones are ignored.
            val element = elements[0]

            val children = element.children()
            // delete all elements before table of contents
            for (element1 in children) {
                if (element1.`is`("#toc2"))
                    break
                element1.remove()
            }

            // delete all useless elements between lists
            val content = element.select("p, h1, div, .content-toc")
            for (element1 in content) {
                element1.remove()
            }

            // parse remaining elements
            val listLinks = element.select("li a")
            for (element1 in listLinks) {
                val scpModel = ScpModel()
                // Inner HTML is kept, so any markup inside the anchor stays in abbreviation.
                scpModel.abbreviation = element1.html()
                // The name comes from the node right after the link, passed through
                // trimNameString. A link with nothing after it gets an empty name.
                if (element1.nextSibling() != null) {
                    val name = element1.nextSibling().outerHtml()
                    scpModel.name = trimNameString(name)
                } else {
                    scpModel.name = ""
                }
                scpModel.url = baseParse + element1.attr("href")
                scpModel.type = "na"
                scpModel.cat = cat
                scpModel.leng = getLeng()
                scpModel.content = ""
                scpModel.fav = false
                scpModel.img = ArrayList()
                scpModel.save = false
                scpModel.eye = false
                // The id is read from System.nanoTime when the model is built, so it comes from
                // the clock and not from a counter.
                scpModel.id = System.nanoTime()
                listScp.add(scpModel)
            }
        } catch (e: IOException) {
            // The failure is only printed, so the caller gets the same empty list as for a page
            // without links.
            e.printStackTrace()
        }

        return listScp
    }
}

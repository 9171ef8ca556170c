/*
 * Collects the entries listed on the series index pages of the wiki at base, making one ScpModel
 * per link. L and T are parallel arrays of page URLs and category labels, and each model records
 * the label of its page. scpListFromWeb returns the links of the single page whose label matches
 * the requested category, and allScpListFromWeb returns the links of every page in array order.
 * Both call parseListLinks, which downloads a page on the calling thread, strips it to its link
 * lists and fills in the models.
 */
package com.e.cspfond.leng.parsers

import beta.framework.android.util.GeneralUtils
import com.e.cspfond.models.ScpModel
import com.e.cspfond.utils.getLeng
import com.e.cspfond.utils.trimNameString
import java.io.IOException
import java.util.ArrayList
import org.jsoup.Jsoup

object ParserFr {
    internal var base = "http://fondationscp.wikidot.com"
    /**
     * Evaluated once at initialisation, so later edits to base do not carry over into this value
     * or L.
     */
    internal var baseParse = "$base/printer--friendly/"
    internal var L = arrayOf(baseParse + "/scp-series", baseParse + "/scp-series-2", baseParse + "/scp-series-3", baseParse + "/scp-series-4", baseParse + "/scp-series-5", baseParse + "/liste-francaise")
    /**
     * Indexed in step with L. Only the pairs present in both arrays are ever read.
     */
    internal var T = arrayOf("Série SCP - I", "Série SCP - II", "Série SCP - III", "Série SCP - IV", "Série SCP - V", "Série SCP - FR")

    fun scpListFromWeb(category: String): ArrayList<ScpModel> {
        val listScp = ArrayList<ScpModel>()
        for (i in L.indices) {
            if (i >= T.size) break
            // Labels failing compareStrings are skipped. The break after the first match limits
            // each call to one page, and a category with no match returns an empty list without
            // fetching anything.
            if (!GeneralUtils.compareStrings(T[i], category))
                continue
            val listTmp = parseListLinks(L[i], T[i])
            listTmp?.let { listScp.addAll(it) }
            break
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
     * Returns an empty list when Jsoup throws an IOException, which covers HTTP error statuses, or
     * when no series panel exists. Other exceptions reach the caller.
     */
    private fun parseListLinks(link: String, cat: String): ArrayList<ScpModel> {
        val listScp = ArrayList<ScpModel>()
        try {
            // select elements from page
            val elements = Jsoup.connect(link).get().select(".content-panel.standalone.series")
            if (elements.size == 0) return listScp

            // Only the first panel found is parsed.
            val element = elements[0]

            val children = element.children()
            // delete all elements before table of contents
            for (element1 in children) {
                // Removes each child that comes before the first #toc2 child. If no child is
                // #toc2, the panel is emptied and no models are returned.
                if (element1.`is`("#toc2")) break
                element1.remove()
            }

            // delete all useless elements between lists
            val content = element.select("p, h1, div, .content-toc")
            // The selection includes nested elements, and a removed div takes any links inside it
            // along, so only links outside these elements reach the loop below.
            for (element1 in content)
                element1.remove()

            // parse remaining elements
            for (element1 in element.select("li a")) {
                val scpModel = ScpModel()
                // The anchor's inner HTML, markup included, becomes the abbreviation.
                scpModel.abbreviation = element1.html()
                // The following node, usually the text after the link in the list item, is
                // serialised and trimmed by trimNameString. Without one the name is empty.
                if (element1.nextSibling() != null) {
                    val name = element1.nextSibling().outerHtml()
                    scpModel.name = trimNameString(name)
                } else scpModel.name = ""
                scpModel.url = baseParse + element1.attr("href")
                scpModel.type = "na"
                scpModel.cat = cat
                scpModel.leng = getLeng()
                scpModel.content = ""
                scpModel.fav = false
                scpModel.img = ArrayList()
                scpModel.save = false
                scpModel.eye = false
                // Taken from System.nanoTime when the model is created, so it comes from the clock
                // rather than from position.
                scpModel.id = System.nanoTime()
                listScp.add(scpModel)
            }
        } catch (e: IOException) {
            // Printing is the only handling, so a failed download looks to the caller like a page
            // with no links.
            e.printStackTrace()
        }

        return listScp
    }
}

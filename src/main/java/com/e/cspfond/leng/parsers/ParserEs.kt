/*
 * Fetches series index pages from the wiki at base and converts every list link on them into an
 * ScpModel. L gives the page URLs and T the matching category labels, and both are read together
 * by index. scpListFromWeb loads the one page whose label matches the given category, and
 * allScpListFromWeb loads each page in turn and merges the results. parseListLinks does the
 * blocking download and cleans the page; it keeps the panel intact when it has no #toc2, and it
 * falls back to the parent's sibling when a link has no text after it.
 */
package com.e.cspfond.leng.parsers

import android.util.Log
import beta.framework.android.util.GeneralUtils
import com.e.cspfond.models.ScpModel
import com.e.cspfond.utils.getLeng
import com.e.cspfond.utils.trimNameString
import java.io.IOException
import java.util.ArrayList
import org.jsoup.Jsoup

object ParserEs {
    internal var base = "http://scp-es.com"
    /**
     * Built from base once at initialisation, so assigning a new base later does not update
     * baseParse or L.
     */
    internal var baseParse = "$base/printer--friendly/"
    internal var L = arrayOf(baseParse + "/scp-series", baseParse + "/scp-series-2", baseParse + "/scp-series-3", baseParse + "/scp-series-4", baseParse + "/scp-series-5", baseParse + "/serie-scp-es", baseParse + "/serie-scp-es-2")
    /**
     * Must stay aligned with L by index. Only indices present in both arrays are used.
     */
    internal var T = arrayOf("Series SCP I", "Series SCP II", "Series SCP III", "Series SCP IV", "Series SCP V", "Series SCP-ES I", "Series SCP-ES II")

    fun scpListFromWeb(category: String): ArrayList<ScpModel> {
        val listScp = ArrayList<ScpModel>()
        for (i in L.indices) {
            if (i >= T.size) break
            // Labels that compareStrings rejects are skipped. The first match is fetched and then
            // the loop breaks, so at most one page is requested.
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
     * Returns an empty list when the download throws an IOException or no series panel exists.
     * Other exceptions go to the caller.
     */
    private fun parseListLinks(link: String, cat: String): ArrayList<ScpModel> {
        val listScp = ArrayList<ScpModel>()
        try {
            // select elements from page
            val elements = Jsoup.connect(link).get().select(".content-panel.standalone.series")
            if (elements.size == 0) {
                return listScp
            }

            // Any further panels matching the selector are ignored.
            val element = elements[0]

            // The search covers all descendants, not just direct children. Without this guard, a
            // panel lacking #toc2 would have every child removed and yield no models.
            if (element.select("#toc2").size != 0) {
                val children = element.children()
                // delete all elements before table of contents
                for (element1 in children) {
                    // Removal stops at the first direct child that is #toc2. If #toc2 is nested
                    // deeper, no direct child matches and all of them are removed.
                    if (element1.`is`("#toc2"))
                        break
                    element1.remove()
                }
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
                // Inner HTML of the anchor, tags included.
                scpModel.abbreviation = element1.html()
                // Prefers the node right after the link. If the link is the last node in its
                // parent, the node after the parent is used instead, and if that is also missing
                // the name is left empty.
                if (element1.nextSibling() != null) {
                    val name = element1.nextSibling().outerHtml()
                    scpModel.name = trimNameString(name)
                } else if (element1.parent().nextSibling() != null) {
                    // Writes the raw sibling HTML at error level under the DevTag tag for every
                    // link that takes this branch.
                    Log.e("DevTag", element1.parent().nextSibling().outerHtml())
                    val name = element1.parent().nextSibling().outerHtml()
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
                // Read from the nanosecond clock when the model is created, not from a counter.
                scpModel.id = System.nanoTime()
                listScp.add(scpModel)
            }
        } catch (e: IOException) {
            // Only the stack trace is printed. The caller receives the list built so far, which is
            // empty if the fetch failed.
            e.printStackTrace()
        }

        return listScp
    }
}

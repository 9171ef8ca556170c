/*
 * Scrapes the Thai series index pages into ScpModel lists. L[z] is fetched and its items get the
 * category T[z]. scpListFromWeb picks one pair by title and allScpListFromWeb takes all five in
 * order, both through parseListLinks. Unlike the other parsers, parseListLinks reads entries from
 * list links instead of images, gives every item type "na" and returns an empty list instead of
 * null.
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

object ParserTh {
    internal var base: String = "http://scp-th.wikidot.com"
    internal var baseParse: String = base + "/printer--friendly/"
    internal var L = arrayOf(
            "http://scp-th.wikidot.com/printer--friendly//scp-series",// Series 1
            "http://scp-th.wikidot.com/printer--friendly//scp-series-2",// Series 2
            "http://scp-th.wikidot.com/printer--friendly//scp-series-3",// Series 3
            "http://scp-th.wikidot.com/printer--friendly//scp-series-4",// Series 4
            "http://scp-th.wikidot.com/printer--friendly//scp-series-5"// Series 5
    )
    /**
     * Five titles for the five URLs in L, matched by index; loops stop at the shorter array.
     */
    internal var T = arrayOf(
            "สารบัญ SCP ๐๐๑-๙๙๙",
            "สารบัญ SCP ๑๐๐๐-๑๙๙๙",
            "สารบัญ SCP ๒๐๐๐-๒๙๙๙",
            "สารบัญ SCP ๓๐๐๐-๓๙๙๙",
            "สารบัญ SCP ๔๐๐๐-๔๙๙๙"
    )

    /**
     * Loads only the first pair whose title matches category, so a match on T[0] fetches L[0];
     * with no match the list is empty.
     */
    fun scpListFromWeb(category: String): ArrayList<ScpModel> {
        val list = ArrayList<ScpModel>()
        for (z in L.indices) {
            if (z >= T.size)
                break
            if (GeneralUtils.compareStrings(T[z], category)) {
                val tr = parseListLinks(L[z], T[z])
                if (tr != null) {
                    list.addAll(tr)
                }
                return list
            }
        }

        return list
    }

    fun allScpListFromWeb(): ArrayList<ScpModel> {
        val list = ArrayList<ScpModel>()
        for (z in L.indices) {
            if (z >= T.size)
                break
            val tr: ArrayList<ScpModel>? = parseListLinks(L[z], T[z])
            if (tr != null) {
                list.addAll(tr)
            }
        }
        return list
    }

    /**
     * Never returns null: a missing panel gives an empty list, and a caught IOException gives the
     * items built so far.
     */
    private fun parseListLinks(link: String, cat: String): ArrayList<ScpModel> {
        val list = ArrayList<ScpModel>()
        try {
            val document: Document = Jsoup.connect(link).get()
            val scps: Elements = document.select(".content-panel.standalone.series")

            if (scps == null || scps.size == 0) {
                return list
            }

            // Only the first matching panel is read; any further panels are ignored.
            val cont = scps[0]
            val head = cont.children()
            // Removes the leading children before #toc2 but keeps #toc2 itself, whereas the
            // Portuguese parser removes it as well.
            for (element in head) {
                if (element.`is`("#toc2")) {
                    break
                } else {
                    element.remove()
                }
            }

            // удаляем ненужные части.
            val pl = cont.select("p, h1, div, .content-toc")
            for (element in pl) {
                element.remove()
            }

            // Each link inside a list item is one entry; its href, appended to baseParse, gives
            // the url, and its inner HTML gives the abbreviation.
            val ll = cont.select("li a")
            for (scp in ll) {
                val url = baseParse + scp.attr("href")
                val abbreviation = scp.html()
                var name = ""

                // The name is the node right after the link, taken as it is; if the link has no
                // next node, the parent's next node is used and passed through trimNameString; if
                // neither exists, the name stays empty.
                if (scp.nextSibling() != null) {
                    name = scp.nextSibling().outerHtml()
                } else if (scp.parent().nextSibling() != null) {
                    name = trimNameString(scp.parent().nextSibling().outerHtml())
                }

                val scpModel = ScpModel()
                scpModel.abbreviation = abbreviation
                scpModel.name = name
                scpModel.url = url
                // These entries are read without a class image, so type is fixed to "na".
                scpModel.type = "na"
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
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return list
    }
}

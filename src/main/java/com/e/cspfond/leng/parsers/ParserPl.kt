/*
 * Parses list pages fetched with Jsoup into ScpModel items for the categories in T, with L holding
 * the matching page addresses. Both public methods walk the two arrays together and call
 * parseListLinks. That method loads one page, removes its heading and table-of-contents material,
 * and turns every remaining list link into a model.
 */
package com.e.cspfond.leng.parsers

import beta.framework.android.util.GeneralUtils
import com.e.cspfond.models.ScpModel
import com.e.cspfond.utils.getLeng
import com.e.cspfond.utils.trimNameString
import java.io.IOException
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

object ParserPl{
    internal var base = "http://scp-wiki.net.pl"
    internal var baseParse = "$base/printer--friendly/"
    internal var L: Array<String> = arrayOf("$base/printer--friendly//lista-pl", "$base/printer--friendly//lista-eng", "$base/printer--friendly//lista-eng-2", "$base/printer--friendly//lista-eng-3", "$base/printer--friendly//lista-eng-4", "$base/printer--friendly//lista-eng-5", "$base/printer--friendly//lista-miedzynarodowa")
    /**
     * Caller input is matched against these titles with GeneralUtils.compareStrings, and each
     * title is also stored as the cat of its items.
     */
    internal var T: Array<String> = arrayOf("Lista PL I", "Lista EN I", "Lista EN II", "Lista EN III", "Lista EN IV", "Lista EN V", "Lista INT")

    fun scpListFromWeb(category: String): ArrayList<ScpModel> {
        val scpModels = ArrayList<ScpModel>()
        for (i in L.indices) {
            if (i >= T.size) break
            if (GeneralUtils.compareStrings(T[i], category)) {
                val list = parseListLinks(L[i], T[i])
                if (list != null) {
                    scpModels.addAll(list)
                }
                // The search ends at the first matching title, even when that title's page
                // returned nothing.
                return scpModels
            }
        }
        return scpModels
    }

    fun allScpListFromWeb(): ArrayList<ScpModel> {
        val scpModels = ArrayList<ScpModel>()
        for (i in L.indices) {
            if (i >= T.size) break
            val list = parseListLinks(L[i], T[i])
            if (list != null) {
                scpModels.addAll(list)
            }
        }
        return scpModels
    }

    private fun parseListLinks(link: String, cat: String): ArrayList<ScpModel> {
        val scpModels = ArrayList<ScpModel>()
        val doc: Document
        try {
            doc = Jsoup.connect(link).get()
            val main = doc.select(".content-panel.standalone.series")
            if (main.size == 0) {
                return scpModels
            }
            val e = main[0]
            // Drop everything that precedes the table of contents, if the page has one
            if (e.select("#toc2").size != 0)
                for (child in e.children()) {
                    if (child.`is`("#toc2")) {
                        break
                    } else {
                        child.remove()
                    }
                }
            for (head in e.select("p, h1, div, .content-toc")) {
                head.remove()
            }
            for (anchor in e.select("li > a")) {
                val scpModel = ScpModel()
                scpModel.abbreviation = anchor.html()
                if (anchor.nextSibling() != null)
                    scpModel.name = trimNameString(anchor.nextSibling().outerHtml())
                else
                    scpModel.name = ""
                // For an href such as /scp-173, the url ends in printer--friendly//scp-173, which
                // matches the double slash used in L.
                scpModel.url = baseParse + anchor.attr("href")
                scpModel.type = "na"
                scpModel.cat = cat
                scpModel.leng = getLeng()
                scpModel.content = ""
                scpModel.fav = false
                scpModel.img = ArrayList()
                scpModel.save = false
                scpModel.eye = false
                scpModel.id = System.nanoTime()
                scpModels.add(scpModel)
            }
        } catch (e1: IOException) {
            e1.printStackTrace()
        }

        return scpModels
    }
}

/*
 * Scrapes the Portuguese-language series index pages into ScpModel lists. The arrays L and T are
 * read in step: entry z of L is the printer-friendly URL, and T[z] is the category title given to
 * that page's items. scpListFromWeb loads one page picked by its title, and allScpListFromWeb
 * loads every page in array order. Both pass each page to parseListLinks, which fetches it with
 * Jsoup, strips it down and turns each image-plus-link entry into a model. Every fetch is a
 * blocking network call on the caller's thread.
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

object ParserPt {
    internal var base: String = "http://scp-pt-br.wikidot.com"
    /**
     * Computed once from base when the object initialises, so reassigning base later leaves this
     * value unchanged; link hrefs are appended to it to form item URLs.
     */
    internal var baseParse: String = base + "/printer--friendly/"
    /**
     * Parallel with T: L[z] and T[z] must describe the same series, and both loops stop at the
     * shorter array, so a URL without a matching title is never fetched.
     */
    internal var L = arrayOf(
            "http://scp-pt-br.wikidot.com/printer--friendly//scp-series",// BRASIL 1
            "http://scp-pt-br.wikidot.com/printer--friendly//scp-series-2",// BRASIL 2
            "http://scp-pt-br.wikidot.com/printer--friendly//scp-series-3",// BRASIL 3
            "http://scp-pt-br.wikidot.com/printer--friendly//scp-series-4",// BRASIL 4
            "http://scp-pt-br.wikidot.com/printer--friendly//scp-series-5",// BRASIL 5
            "http://scp-pt-br.wikidot.com/printer--friendly//series-1-pt"
    )
    internal var T = arrayOf(
            "Série I",
            "Série II",
            "Série III",
            "Série IV",
            "Série V",
            "Série PT"
    )

    /**
     * Returns items from the first series whose title matches category according to
     * GeneralUtils.compareStrings; a match on "Série III" fetches L[2] and nothing else. With no
     * match, or when that page yields null, the list is empty.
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

    /**
     * Fetches each series in turn and concatenates the results; a series that yields null adds
     * nothing, and a page failing with IOException does not stop the rest.
     */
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
     * Returns null when the page has no series panel or the selection is empty, and returns the
     * list built so far when an IOException is caught, so callers cannot tell an unreachable page
     * from a page with no entries.
     */
    private fun parseListLinks(link: String, cat: String): ArrayList<ScpModel>? {
        val list = ArrayList<ScpModel>()
        try {
            val document: Document = Jsoup.connect(link).get()
            val scps: Elements = document.select("#main-content #page-content .content-panel.standalone.series")
            // Drops every child of the first panel up to and including the #toc2 element; if no
            // child has that id, all children are removed.
            val head = scps.first()?.children() ?: return null
            for (element in head) {
                if (element.`is`("#toc2")) {
                    element.remove();
                    break
                } else {
                    element.remove()
                }
            }

            // These tags and their contents are stripped from every matched panel, not only the
            // first.
            val pl = scps.select("table, div, ul, hr, p, br")
            for (element in pl) {
                element.remove()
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
            // "*" matches the panel itself and every descendant, so entries nested at any depth
            // are visited in document order.
            val ll = scps.first().select("*")

            for (scp in ll) {
                // Each entry is found by its image: the element right after it must be the link,
                // and the third node after it, counting text nodes, holds the name.
                if (scp.`is`("img")) {
                    val s = (scp.attr("alt"))
                    // Text before the first dot of alt becomes the type, e.g. alt "safe.png" gives
                    // "safe"; an alt without a dot is the type as it is.
                    val type = s.substringBefore('.')
                    // Entries missing the link element or any of the three following nodes are
                    // skipped rather than failing the whole page.
                    if (scp.nextElementSibling() == null) {
                        continue
                    }
                    val url = baseParse + scp.nextElementSibling().attr("href")
                    val abbreviation = scp.nextElementSibling().html()
                    if (scp.nextSibling() == null || scp.nextSibling().nextSibling() == null || scp.nextSibling().nextSibling().nextSibling() == null) {
                        continue
                    }
                    val ks = scp.nextSibling().nextSibling().nextSibling().outerHtml()
                    val name = trimNameString(ks)



                    // Only abbreviation, name, url and type come from the page; content stays
                    // empty, the flags start false, and id is the System.nanoTime() value at
                    // creation.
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

            return list
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return list
    }

}

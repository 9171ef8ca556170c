/*
 * Builds the list of SCP entries for this language by fetching series index pages with Jsoup and
 * turning every link inside a list item into a model. L and T are paired by index, and T[i]
 * becomes the cat of each model from L[i]. scpListFromWeb parses one matching series, and
 * allScpListFromWeb parses all of them in order. Unlike the Ukrainian parser, no class image is
 * read, and parseListLinks never returns null.
 */
package com.e.cspfond.leng.parsers

import beta.framework.android.util.GeneralUtils
import com.e.cspfond.models.ScpModel
import com.e.cspfond.utils.getLeng
import com.e.cspfond.utils.trimNameString
import java.io.IOException
import org.jsoup.Jsoup

object ParserZh {

    internal var base = "http://scp-wiki-cn.wikidot.com"
    /**
     * Prefix for both the page addresses in L and every entry url.
     */
    internal var baseParse = "$base/printer--friendly/"

    internal var L = arrayOf("$baseParse/scp-series",
            "$baseParse/scp-series-2",
            "$baseParse/scp-series-3",
            "$baseParse/scp-series-4",
            "$baseParse/scp-series-5")

    /**
     * Must match L in order and length, because the loops stop at the shorter array.
     */
    internal var T = arrayOf("SCP系列 I",
            "SCP系列 II",
            "SCP系列 III",
            "SCP系列 IV",
            "SCP系列 V")

    /**
     * Only the first title that compareStrings matches is fetched; no match gives an empty list.
     */
    fun scpListFromWeb(category: String): ArrayList<ScpModel> {
        val listAll = ArrayList<ScpModel>()
        for (i in L.indices) {
            if (i >= T.size) {
                break
            }
            if (GeneralUtils.compareStrings(T[i], category)) {
                val list = parseListLinks(L[i], T[i])
                if (list != null) {
                    listAll.addAll(list)
                }
                break
            }
        }
        return listAll
    }

    /**
     * Concatenates all series in L order; a failing page adds nothing.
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
     * Returns an empty list when the panel is absent or the fetch throws IOException.
     */
    private fun parseListLinks(link: String, cat: String): ArrayList<ScpModel> {
        val listScp = ArrayList<ScpModel>()
        try {
            val doc = Jsoup.connect(link).get()
            doc.let {
                val body = it.select(".content-panel.standalone.series")
                if (body.size == 0) {
                    return listScp
                }
                val middlePanel = body[0]
                val mainPage = middlePanel.children()
                // Drop everything before the "#toc2" element
                for (item in mainPage) {
                    if (item.`is`("#toc2")) {
                        break
                    }
                    item.remove()
                }
                val elem = middlePanel.select("p, h1, div, .content-toc")
                for (e in elem) {
                    e.remove()
                }
                // Each anchor inside a list item becomes one entry, with its inner html as the
                // abbreviation.
                val links = middlePanel.select("li a")
                for (link in links) {
                    val scpModel = ScpModel()
                    scpModel.abbreviation = link.html()
                    // The name comes from the node right after the link; without one, the entry is
                    // still kept with an empty name.
                    if (link.nextSibling() != null) {
                        var name = link.nextSibling().outerHtml()
                        name = trimNameString(name)
                        scpModel.name = name
                    } else {
                        scpModel.name = ""
                    }
                    scpModel.url = baseParse + link.attr("href")
                    // The type is always the fixed "na", since no image is read on these pages.
                    scpModel.type = "na"
                    scpModel.cat = cat
                    scpModel.leng = getLeng()
                    scpModel.content = ""
                    scpModel.fav = false
                    scpModel.img = ArrayList()
                    scpModel.save = false
                    scpModel.eye = false
                    scpModel.id = System.nanoTime()
                    listScp.add(scpModel)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return listScp
    }

}

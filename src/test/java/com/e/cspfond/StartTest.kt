package com.e.cspfond

import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e.cspfond.db.SPManager
import com.e.cspfond.leng.parsers.ParserEn
import com.e.cspfond.ui.leng.FragmentLeng
import com.e.cspfond.ui.minu.FragmentMenu
import com.e.cspfond.ui.minu.FragmentMenuCategory
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTestBase() {

    @Test
    fun firstStartOpensTheLanguageScreenAndLaterStartsTheSeriesMenu() {
        val first = start(firstStart = true)
        assertTrue(shown(first) is FragmentLeng)
        assertEquals(1, SPManager.isFirstOpen())
        assertEquals("English", first.findViewById<Spinner>(R.id.spinner).selectedView.findViewById<TextView>(R.id.title).text)
        assertEquals("Ad", (first.findViewById<AdView>(R.id.adView).getChildAt(0) as TextView).text)

        val later = start()
        assertTrue(shown(later) is FragmentMenu)
    }

    @Test
    fun seriesMenuListsTheGroupsOfTheLanguageAndOpensACategory() {
        val activity = start("En")
        val rv = activity.findViewById<RecyclerView>(R.id.rv)
        assertEquals(ParserEn.T.size, rv.adapter!!.itemCount)
        val label = rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.lable)
        assertEquals(ParserEn.T[1], label.text)
        label.performClick()
        idle()
        assertTrue(shown(activity) is FragmentMenuCategory)
        assertEquals(ParserEn.T[1], activity.title)
    }
}

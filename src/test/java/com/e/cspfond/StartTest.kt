/*
 * Starts MainActivity under Robolectric and checks first-run and navigation behaviour. It covers
 * the language screen on a first start and the series menu later, switching language, the
 * review-prompt counter, drawer items that open screens or fire intents, and the interstitial tied
 * to a counter. Each test begins with start, optionally given a language and the first-start flag,
 * and waits with idle or waitFor before inspecting the shown fragment. Values kept in SPManager
 * are read by both the activity and the assertions.
 */
package com.e.cspfond

import android.app.AlertDialog
import android.content.Intent
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e.cspfond.controller.Screen
import com.e.cspfond.db.SPManager
import com.e.cspfond.leng.parsers.ParserEn
import com.e.cspfond.leng.parsers.ParserRu
import com.e.cspfond.ui.about.FragmentAbout
import com.e.cspfond.ui.coffee.FragmentCoffee
import com.e.cspfond.ui.leng.FragmentLeng
import com.e.cspfond.ui.minu.FragmentMenu
import com.e.cspfond.ui.minu.FragmentMenuCategory
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

class StartTest : AppTestBase() {

    @Test
    fun firstStartOpensTheLanguageScreenAndLaterStartsTheSeriesMenu() {
        // A first start shows FragmentLeng and stores first-open as 1. The spinner starts on
        // English, and the banner holds its Ad text, so loadAd was called.
        val first = start(firstStart = true)
        assertTrue(shown(first) is FragmentLeng)
        assertEquals(1, SPManager.isFirstOpen())
        assertEquals("English", first.findViewById<Spinner>(R.id.spinner).selectedView.findViewById<TextView>(R.id.title).text)
        assertEquals("Ad", (first.findViewById<AdView>(R.id.adView).getChildAt(0) as TextView).text)

        // A later start without the flag goes straight to FragmentMenu.
        val later = start()
        assertTrue(shown(later) is FragmentMenu)
    }

    @Test
    fun seriesMenuListsTheGroupsOfTheLanguageAndOpensACategory() {
        val activity = start("En")
        val rv = activity.findViewById<RecyclerView>(R.id.rv)
        // There is one menu row per entry of ParserEn.T. Tapping row 1 opens its category screen
        // titled with that entry.
        assertEquals(ParserEn.T.size, rv.adapter!!.itemCount)
        val label = rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.lable)
        assertEquals(ParserEn.T[1], label.text)
        label.performClick()
        idle()
        assertTrue(shown(activity) is FragmentMenuCategory)
        assertEquals(ParserEn.T[1], activity.title)
    }

    @Test
    fun choosingALanguageReplacesTheStoredListsWithTheLanguagesSeries() {
        val activity = start("En", firstStart = true)
        // An En row stored before the switch must be gone afterwards.
        db { App.rep.syncSaveListScp(listOf(row("SCP-173", ParserEn.T[0]))) }
        wiki.put(ParserRu.L[0], "<html><body><div id=\"main-content\"><div id=\"page-content\"><p>Intro</p>" +
            "<h1 id=\"toc1\">List</h1><h2>I</h2><img alt=\"keter.png\" src=\"/k.png\"> <a href=\"/scp-002\">SCP-002</a>" +
            " - Living room<br></div></div></body></html>")
        // Spinner index 1 is the Ru entry, as the getLenguage check below shows. Confirming the
        // dialog fetches and stores the Ru series.
        activity.findViewById<Spinner>(R.id.spinner).setSelection(1)
        activity.findViewById<Button>(R.id.lang_selected).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the series menu") { shown(activity) is FragmentMenu }

        assertEquals("Ru", SPManager.getLenguage())
        // % as the category matches rows of every category.
        val stored = db { App.rep.syncListScpCat("%", 0, 100) }
        assertEquals(listOf("SCP-002"), stored.map { it.abbreviation })
        assertEquals(listOf(ParserRu.T[0], "keter", "Living room"), stored[0].let { listOf(it.cat, it.type, it.name) })
        assertEquals(ParserRu.T.size, activity.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
        // Switching back to En lists no rows, so the old En row was removed and not merely
        // filtered out.
        SPManager.setLenguage("En")
        assertTrue(db { App.rep.syncListScpCat("%", 0, 100) }.isEmpty())
    }

    @Test
    fun reviewDialogComesAtFiveAndKeepsTheFirstOpenFlag() {
        val activity = start()
        // At a count of 5, loading the category screen shows the review dialog. Its negative
        // button stores -5 and leaves first-open at 1.
        SPManager.setReview(5)
        activity.loadScreen(Screen.F_CATGORY, null)
        idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(-5, SPManager.isReview())
        assertEquals(1, SPManager.isFirstOpen())

        // From 4, one screen load raises the count to 5 and the next shows the dialog. Its
        // positive button moves the count to 6 and starts a view intent for the app's store page.
        SPManager.setReview(4)
        activity.loadScreen(Screen.F_CATGORY, null)
        idle()
        assertEquals(5, SPManager.isReview())
        activity.loadScreen(Screen.F_CATGORY, null)
        idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(6, SPManager.isReview())
        assertEquals("https://play.google.com/store/apps/details?id=com.e.cspfond",
            shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun aboutAndCoffeeOpenAndGoBackToTheSeriesMenu() {
        val activity = start()
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        // about sets its own title; back from it, and back from the coffee screen, return to
        // FragmentMenu.
        activity.onNavigationItemSelected(menu.findItem(R.id.about))
        idle()
        assertTrue(shown(activity) is FragmentAbout)
        assertEquals(activity.getString(R.string.about_titile), activity.title)
        activity.onBackPressed()
        idle()
        assertTrue(shown(activity) is FragmentMenu)

        activity.loadScreen(Screen.F_COFFEE, null)
        idle()
        assertTrue(shown(activity) is FragmentCoffee)
        activity.onBackPressed()
        idle()
        assertTrue(shown(activity) is FragmentMenu)
    }

    @Test
    fun drawerSendsMailAndShares() {
        val activity = start()
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        // send fires a SENDTO intent whose address and subject come from string resources.
        activity.onNavigationItemSelected(menu.findItem(R.id.send))
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(activity.getString(R.string.gmail_addres), mail.dataString)
        assertEquals(activity.getString(R.string.gmail_title), mail.getStringExtra(Intent.EXTRA_SUBJECT))

        // chared wraps a SEND intent carrying the shared text inside a chooser.
        activity.onNavigationItemSelected(menu.findItem(R.id.chared))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(activity.getString(R.string.shared), share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun everyNinthEventShowsTheLoadedInterstitial() {
        start()
        // Adds until the counter's remainder by 9 is 8; a null counter also counts as not 8, so
        // the loop keeps adding. The next add then reaches a multiple of 9, for example 8 to 9,
        // and must log exactly one InterstitialAd entry.
        while (App.manyManyMany.value?.rem(9) != 8) App.addManyManyMany()
        idle()
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty())
        App.addManyManyMany()
        idle()
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size)
    }
}

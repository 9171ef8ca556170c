/*
 * A shared base for Robolectric tests that drive the real MainActivity. Each test gets a fresh
 * temporary folder, a WikiServer built on it and the language preference reset to En. start builds
 * the activity and keeps its controller, so stopAll can tear the activity down before the server
 * is closed. The helpers let a test wait on background work by polling the main looper and run
 * Room calls off the main thread. They also read the fragment in R.id.rootWrap and the rows of
 * R.id.rv, and build ScpModel rows and HTML pages for the server to return.
 */
package com.e.cspfond

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.e.cspfond.controller.Screen
import com.e.cspfond.db.SPManager
import com.e.cspfond.models.ScpModel
import com.e.cspfond.ui.MainActivity
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import wiki.WikiServer

/**
 * Runs the app as it starts (App, MainActivity, its screens) against the wiki stand-in, which serves the pages a
 * test puts there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTestBase {
    @get:Rule
    val folder = TemporaryFolder()
    lateinit var wiki: WikiServer
    private val controllers = ArrayList<ActivityController<MainActivity>>()

    @Before
    fun startWiki() {
        // The server is built on this test's own temporary folder, so no state carries over from
        // earlier tests.
        wiki = WikiServer(folder.root.toPath())
        SPManager.setLenguage("En")
    }

    @After
    fun stopAll() {
        // Pause, stop and destroy run in lifecycle order, so the activity's teardown happens
        // before the server is closed on the next line.
        controllers.forEach { it.pause().stop().destroy() }
        wiki.close()
    }

    /** Starts MainActivity as a later start (the series menu) in the given language, or as the first start. */
    fun start(leng: String = "En", firstStart: Boolean = false): MainActivity {
        SPManager.setLenguage(leng)
        if (!firstStart) SPManager.setFirstOpen(1)
        SPManager.setReview(-100)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controllers.add(controller)
        // Idling runs the posted fragment transactions, so the returned activity already shows its
        // first screen.
        idle()
        return controller.get()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the workers and the main looper run until the condition holds. */
    fun waitFor(what: String, condition: () -> Boolean) {
        // The wait is capped at 15000 ms: a condition still false after 15 s fails the test with
        // the given text instead of hanging it.
        val end = System.currentTimeMillis() + 15000
        while (true) {
            idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            // The 20 ms pause gives background threads time to post their results, and the next
            // idle pass then runs them.
            Thread.sleep(20)
        }
    }

    /** Room refuses the main thread, which is the test's. */
    fun <T> db(block: () -> T): T {
        var result: Result<T>? = null
        // runCatching keeps any exception from the worker thread, and getOrThrow rethrows it on
        // the test thread after join, so a failing query fails the test. join also makes result
        // visible to the test thread.
        val thread = Thread { result = runCatching(block) }
        thread.start()
        thread.join()
        return result!!.getOrThrow()
    }

    fun shown(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.rootWrap)

    /**
     * findViewHolderForAdapterPosition gives null for a position that has no laid-out holder, so
     * item returns null until the list is bound.
     */
    fun item(a: MainActivity, i: Int = 0) = a.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(i)?.itemView
    /**
     * Only attached child views are read, each adding its R.id.lable text when it has one; sorting
     * makes the result independent of row order.
     */
    fun labels(a: MainActivity) = a.findViewById<RecyclerView>(R.id.rv).let { rv ->
        (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.lable)?.text?.toString() }.sorted()
    }
    fun tap(a: MainActivity, id: Int) = item(a)!!.findViewById<View>(id).performClick()

    fun openCategory(a: MainActivity, category: String, vararg expected: String) {
        // createBundleArgs puts the category under the first BundleArgs key of F_ITEMS_CATGORY.
        a.loadScreen(Screen.F_ITEMS_CATGORY, Screen.F_ITEMS_CATGORY.createBundleArgs(category))
        // The sorted labels are compared with expected as given, so callers must pass expected in
        // sorted order.
        waitFor("rows ${expected.toList()}") { labels(a) == expected.toList() }
    }

    /**
     * The default id is System.nanoTime(), so rows made one after another get rising ids; tests
     * that depend on order pass explicit ids.
     */
    fun row(abbreviation: String, cat: String, leng: String = "En", id: Long = System.nanoTime()) = ScpModel().apply {
        this.abbreviation = abbreviation
        this.name = "Name of $abbreviation"
        // The url ends in the lower-cased abbreviation, so SCP-173 gives a url ending in scp-173.
        this.url = "http://www.scp-wiki.net/printer--friendly//" + abbreviation.lowercase()
        this.type = "safe"
        this.cat = cat
        this.leng = leng
        this.id = id
    }

    /** A series list page of the ParserEn family: a series panel whose list follows #toc2. */
    fun seriesPage(vararg rows: ScpModel) = "<html><body><div id=\"main-content\"><div id=\"page-content\">" +
        "<div class=\"content-panel standalone series\"><p>Intro</p><h1 id=\"toc1\">Contents</h1>" +
        "<h1 id=\"toc2\">Series</h1><ul>" +
        rows.joinToString("") { "<li><a href=\"/${it.abbreviation.lowercase()}\">${it.abbreviation}</a> - ${it.name}</li>" } +
        "</ul></div></div></div></body></html>"

    /** An article page as the wiki prints it. */
    fun articlePage(text: String) = "<html><head><title>page</title></head><body><div id=\"print-head\">Head</div>" +
        "<div id=\"page-content\"><div class=\"page-rate-widget-box\">+5</div><p>$text</p>" +
        "<div class=\"rimg\" style=\"float: right; width: 300px\">img</div>" +
        "<p><a href=\"/scp-002\">SCP-002</a> <a href=\"#footnote-1\">1</a></p></div>" +
        "<div id=\"license-area\">Licence</div></body></html>"
}

/*
 * Shows one item's page in a web view, with a floating button that moves to another item and a
 * back action that returns to a matching list. Arguments set isRandom, itemType and item.
 * onViewCreated then either posts a random pick or uses the given item, and initWorkElement posts
 * the HTML load that settingData renders. The itemType value selects the plain, save or fav pool
 * for random picks, next lookups and back navigation. Two cancellable workers, aw and awRand, hold
 * the pending content load and the pending item lookup.
 */
package com.e.cspfond.ui.item

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import beta.framework.android.annotations.Container
import beta.framework.android.ui.base.BaseFragment
import beta.framework.android.util.async.AsyncWorker
import com.e.cspfond.App
import com.e.cspfond.R
import com.e.cspfond.controller.Screen
import com.e.cspfond.models.ScpModel
import com.e.cspfond.views.NestedWebView
import com.google.android.material.floatingactionbutton.FloatingActionButton

@Container(layout = R.layout.fragment_web_item)
class FragmentWebItem : BaseFragment<FragmentWebItem.ViewHolder>() {


    /**
     * The item on screen; stays null in random mode until the pick arrives, and is later replaced
     * by initWorkElement.
     */
    private var item: ScpModel? = null
    /**
     * Read from the arguments; switches onViewCreated between a random pick and the given item,
     * and sets the floating button's action and icon.
     */
    private var isRandom = false
    /**
     * One of ITEM_TYPE_JAST, ITEM_TYPE_SAVE or ITEM_TYPE_FAV; other values fall through to the
     * plain pool or the category screen.
     */
    var itemType = Screen.ARGKEY.ITEM_TYPE_JAST
    /**
     * Pending content load; a new load cancels the old one, and onDestroy cancels whatever is
     * left.
     */
    var aw: AsyncWorker<String>? = null
    /**
     * Shared by the random pick and the next-item lookup, so posting either one cancels the other
     * if it is still pending.
     */
    var awRand: AsyncWorker<ScpModel>? = null
    var optMenu: Menu? = null

    override fun onCreateViewHolder(view: View): ViewHolder = ViewHolder(view)

    /**
     * In random mode the item is never read here; it arrives later through the awRand callback.
     */
    override fun unpackArguments(args: Bundle) {
        isRandom = args.getBoolean(Screen.ARGKEY.ITEM_RANDOM)
        itemType = args.getInt(Screen.ARGKEY.ITEM_TYPE)

        if(isRandom){
            return
        }
        item = args.getParcelable<ScpModel>(Screen.ARGKEY.ITEM_LOAD_TUPE)
        // Without an item the category screen is requested, but onViewCreated still runs
        // afterwards.
        if (item == null) {
            loadScreen(Screen.F_CATGORY, null)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        inflater.inflate(R.menu.item_menu, menu)
        optMenu = menu

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.info -> {
                // open the regular (non-printer) page in an external viewer, once the item is known
                val stringOfUrl = this.item?.url?.replace("/printer--friendly/", "")
                    ?: return super.onOptionsItemSelected(item)

                // ACTION_VIEW with the URL leaves the choice of handler to the system.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(stringOfUrl)
                startActivity(intent)
            }
        }
        // Returns the superclass result even after starting the viewer.
        return super.onOptionsItemSelected(item)
    }



    /**
     * Stores s as the current item, reports it to App.rep.seeScpItem, cancels any earlier load and
     * posts a new one whose result goes to settingData. Both branches set the title at once,
     * before the content arrives.
     */
    fun initWorkElement(s: ScpModel){
        item = s
        App.rep.seeScpItem(item!!.url)
        // The flag decides whether content comes from syncLoadContentScp or from the page HTML.
        val save = item!!.save
        if (save) {
            aw?.cancel()
            aw = AsyncWorker.createAndPost(
                object : AsyncWorker.Task<String> {
                    override fun run(): String {
                        return App.rep.syncLoadContentScp(item!!.url)
                    }
                },
                object : AsyncWorker.Callback<String> {
                    override fun done(data: String) {
                        settingData(data)
                    }
                }
            )
            setTetle(item?.abbreviation)
        } else {
            aw?.cancel()
            aw = AsyncWorker.createAndPost(
                object : AsyncWorker.Task<String> {
                    override fun run(): String {
                        return App.rep.syncLoadPageContentAsHtml(item!!.url)
                    }
                },
                object : AsyncWorker.Callback<String> {
                    override fun done(data: String) {
                        settingData(data)
                    }
                }
            )
            setTetle(item?.abbreviation)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the loader and workers start.
        App.addManyManyMany()
        setHasOptionsMenu(true)
        // The spinner stays up until settingData hides it when content arrives.
        setLoader(true)

        if (isRandom) {
            awRand?.cancel()
            awRand = AsyncWorker.createAndPost(
                object : AsyncWorker.Task<ScpModel> {
                    override fun run(): ScpModel? {
                        // An unknown itemType takes a random pick from the plain pool.
                        return when (itemType) {
                            Screen.ARGKEY.ITEM_TYPE_JAST -> App.rep.syncGetRandScp()
                            Screen.ARGKEY.ITEM_TYPE_SAVE -> App.rep.syncGetRandScpSave()
                            Screen.ARGKEY.ITEM_TYPE_FAV -> App.rep.syncGetRandScpFav()
                            else -> App.rep.syncGetRandScp()
                        }
                    }
                },
                object : AsyncWorker.Callback<ScpModel> {
                    override fun done(data: ScpModel?) {
                        // Nothing to pick in that pool shows the category screen, as the end of a
                        // list does for the button.
                        if (data == null) loadScreen(Screen.F_CATGORY, null) else initWorkElement(data)
                    }
                }
            )
        } else {
            // Relies on unpackArguments having set item for a non-random screen.
            initWorkElement(item!!)
        }
        // Scrolling down hides the button and scrolling up shows it again.
        requireView().findViewById<NestedWebView>(R.id.webView)
            .setOnScrollChangedCallback(scrollWebViewListener())
        requireView().findViewById<FloatingActionButton>(R.id.floatingActionButton)
            .setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Random mode reopens F_RAND with the same itemType, so the new screen
                        // makes a fresh pick in its own onViewCreated.
                        if (isRandom) {
                            loadScreen(
                                Screen.F_RAND,
                                Screen.F_RAND.createBundleArgs(true, itemType)
                            )
                        } else {
                            // Otherwise queryNext looks up the item after the current one in the
                            // same pool. A null result leads to the category screen; a found item
                            // opens a new F_WEB_ITEM screen.
                            awRand?.cancel()
                            awRand = AsyncWorker.createAndPost(
                                object : AsyncWorker.Task<ScpModel> {
                                    override fun run(): ScpModel? {
                                        return queryNext()
                                    }
                                },
                                object : AsyncWorker.Callback<ScpModel> {
                                    override fun done(data: ScpModel?) {
                                        if (data == null) {
                                            loadScreen(Screen.F_CATGORY, null)
                                        } else {
                                            loadScreen(
                                                Screen.F_WEB_ITEM,
                                                Screen.F_WEB_ITEM.createBundleArgs(
                                                    data,
                                                    itemType
                                                )
                                            )
                                        }

                                    }
                                }
                            )
                        }
                    }
                }
            )

        // Sets the button icon to match isRandom.
        updateFAB()
    }


    /**
     * Hides the loader, turns on JavaScript and UTF-8 text, then loads s as HTML with no base URL
     * and no history URL.
     */
    fun settingData(s: String) {

        setLoader(false)
        requireView().findViewById<NestedWebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<NestedWebView>(R.id.webView).settings.defaultTextEncodingName =
            "utf-8"
        requireView().findViewById<NestedWebView>(R.id.webView).settings.javaScriptEnabled = true

        requireView().findViewById<NestedWebView>(R.id.webView).loadDataWithBaseURL(
            null,
            s, "text/html", "utf-8", null
        )
    }

    /**
     * A null abbreviation leaves the activity title as it is; a missing activity is skipped
     * through the safe call.
     */
    fun setTetle(abbr: String?) {

        if (abbr == null)
            return
        activity?.title = abbr
    }

    /**
     * Uses requireView, so it throws if called when the fragment has no view.
     */
    fun setLoader(vis: Boolean) {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = if (vis) ProgressBar.VISIBLE else ProgressBar.GONE
    }

    fun scrollWebViewListener(): NestedWebView.OnScrollChangedCallback {
        return object : NestedWebView.OnScrollChangedCallback {
            override fun onScrollChange(
                webView: WebView,
                scrollX: Int, scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Example: scrollY going from 0 to 120 hides the button and 120 to 80 shows it. An
                // unchanged scrollY does neither.
                if (scrollY > oldScrollY && scrollY > 0) {
                    requireView().findViewById<FloatingActionButton>(R.id.floatingActionButton)
                        .hide()
                }
                if (scrollY < oldScrollY) {
                    requireView().findViewById<FloatingActionButton>(R.id.floatingActionButton)
                        .show()
                }
            }
        }
    }

    /**
     * Random mode uses random_w and sequential mode uses rr_arrow. newDrawable followed by mutate
     * gives this button its own drawable state, so the color filter does not reach other drawables
     * loaded from the same resource.
     */
    fun updateFAB() {
        if (isRandom) {
            val drawable = resources.getDrawable(R.drawable.random_w)
            val unwrappedD = drawable.constantState!!.newDrawable()
            val mutableD = unwrappedD.mutate()
            mutableD.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
            requireView().findViewById<FloatingActionButton>(R.id.floatingActionButton)
                .setImageDrawable(mutableD)
        } else {
            val drawable = resources.getDrawable(R.drawable.rr_arrow)
            val unwrappedD = drawable.constantState!!.newDrawable()
            val mutableD = unwrappedD.mutate()
            mutableD.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
            requireView().findViewById<FloatingActionButton>(R.id.floatingActionButton)
                .setImageDrawable(mutableD)
        }
    }

    /**
     * Runs on the awRand worker and asks for the entry after item's id in the pool chosen by
     * itemType, with the plain pool as fallback. It needs item to be set.
     */
    fun queryNext(): ScpModel? {
        return when (itemType) {
            Screen.ARGKEY.ITEM_TYPE_JAST -> {
                App.rep.syncNextScp(item!!.id)
            }
            Screen.ARGKEY.ITEM_TYPE_SAVE -> {
                App.rep.syncNextScpSave(item!!.id)
            }
            Screen.ARGKEY.ITEM_TYPE_FAV -> {
                App.rep.syncNextScpFav(item!!.id)
            }
            else -> App.rep.syncNextScp(item!!.id)
        }
    }

    /**
     * Back returns to the list matching itemType; type 0 needs item to know its category, so
     * before a random item has come it goes to the category screen.
     */
    override fun handleBackPressed(): Boolean {
        when (itemType) {
            Screen.ARGKEY.ITEM_TYPE_JAST -> {
                if (item == null) loadScreen(Screen.F_CATGORY, null)
                else loadScreen(
                    Screen.F_ITEMS_CATGORY,
                    Screen.F_ITEMS_CATGORY.createBundleArgs(item!!.cat)
                )
            }
            Screen.ARGKEY.ITEM_TYPE_SAVE -> {
                loadScreen(Screen.F_ITEMS_SAVE, null)
            }
            Screen.ARGKEY.ITEM_TYPE_FAV -> {
                loadScreen(Screen.F_ITEMS_FAV, null)
            }
            else -> loadScreen(Screen.F_CATGORY, null)
        }
        // Returning true tells the caller that back was handled here.
        return true
    }


    override fun onDestroy() {
        super.onDestroy()

        // Both pending workers are cancelled. Their callbacks reach the view through requireView,
        // and the view is gone by the time onDestroy runs.
        aw?.cancel()
        awRand?.cancel()
    }

    /**
     * Adds nothing to the base holder; onCreateViewHolder builds it.
     */
    class ViewHolder(view: View) : BaseFragment.ViewHolder(view)

}

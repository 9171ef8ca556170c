/*
 * Lists the SCP models of a single category on top of BaseFragmentScpList, with each data hook
 * forwarding to App.rep with either the category or the search text. loadAndParsePage keeps the
 * current list when its first item's cat matches category. Otherwise it cancels any pending worker
 * and loads from start 0 in the background, then passes the result to updateData with true.
 */
package com.e.cspfond.ui.minu

import beta.framework.android.util.GeneralUtils
import beta.framework.android.util.async.AsyncWorker
import com.e.cspfond.App
import com.e.cspfond.controller.Screen
import com.e.cspfond.models.ScpModel

class FragmentMenuCategory : BaseFragmentScpList() {

    override fun dataScpListFoSearchCount(search: String): Int {

        return App.rep.syncInListFoSearchCount(search)

    }
    override fun dataScpListFoSearch(search: String,page: Int): List<ScpModel> {
        return App.rep.syncScpListFoSearch(search,page)

    }
    override fun dataLoaderList(start: Int): List<ScpModel> {

            // start is the offset handed to the repository together with the current category.
            return App.rep.syncListScpCatDbOrPars(category, start)

    }


    override fun loadAndParsePage() {
        setTetle(category)
        // Skip reloading when the list already shows this category
        if (collection.size != 0 && GeneralUtils.compareStrings(category, collection[0].cat)) {
            // No load starts on this path, so the updating flag is turned off here.
            adapter.setUpdating(false)
            return
        }
        // Any earlier worker is cancelled before a new one is posted, so aw only holds the latest
        // request.
        aw?.cancel()
        aw = AsyncWorker.createAndPost(object : AsyncWorker.Task<List<ScpModel>> {
            override fun run(): List<ScpModel>? {
                return dataLoaderList(0)
            }
        }, object : AsyncWorker.Callback<List<ScpModel>> {
            override fun done(s: List<ScpModel>) {
                updateData(s, true)
            }

        })
    }

    override fun itemType(): Int {
        return Screen.ARGKEY.ITEM_TYPE_JAST
    }

    /**
     * Back always goes to the category screen, and true reports that the press was handled.
     */
    override fun handleBackPressed(): Boolean {
        loadScreen(Screen.F_CATGORY, null)
        return true
    }



}

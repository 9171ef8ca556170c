/*
 * Backs the shared paged list with the favourite queries from App.rep and reports the favourite
 * item type.
 */
package com.e.cspfond.ui.minu

import beta.framework.android.util.async.AsyncWorker

import com.e.cspfond.App
import com.e.cspfond.R
import com.e.cspfond.controller.Screen
import com.e.cspfond.models.ScpModel

class FragmentFavScp : BaseFragmentScpList() {
    override fun dataScpListFoSearchCount(s: String): Int {
        return App.rep.syncFavInListFoSearchCount(s)
    }

    override fun dataScpListFoSearch(s: String, i: Int): List<ScpModel> {
        return App.rep.getScpListFavFoSearch(s, i)
    }


    override fun itemType(): Int {
        return Screen.ARGKEY.ITEM_TYPE_FAV
    }

    override fun dataLoaderList(start: Int): List<ScpModel> {

        return App.rep.syncFavScp(start)
    }

    /**
     * Same first-page load as the base class, but it also sets the favourites title on each
     * reload.
     */
    override fun loadAndParsePage() {

        setTetle(getString(R.string.title_fav))
        adapter.setUpdating(true)
        aw?.cancel()
        aw = AsyncWorker.createAndPost(object : AsyncWorker.Task<List<ScpModel>> {

            override fun run(): List<ScpModel> {

                return dataLoaderList(0)
            }
        }, object : AsyncWorker.Callback<List<ScpModel>> {
            override fun done(result: List<ScpModel>) {

                updateData(result, true)
            }
        })
    }

    /**
     * Back always opens the category screen, so the base class's search-clearing on back never
     * runs here.
     */
    override fun handleBackPressed(): Boolean {
        loadScreen(Screen.F_CATGORY, null)
        return true
    }

}

/*
 * Lists saved SCP models on top of BaseFragmentScpList, routing counts, pages and search to the
 * saved-item methods of App.rep. Unlike the category screen, loadAndParsePage never reuses the
 * current list. It sets the updating flag, cancels any pending worker and posts a background load
 * from start 0 whose result goes to updateData with true.
 */
package com.e.cspfond.ui.minu

import beta.framework.android.util.async.AsyncWorker
import com.e.cspfond.App
import com.e.cspfond.R
import com.e.cspfond.controller.Screen
import com.e.cspfond.models.ScpModel

class FragmentSaveScp : BaseFragmentScpList() {
    override fun dataScpListFoSearchCount(search: String): Int {
        return App.rep.syncSaveInListFoSearchCount(search)
    }

    override fun dataLoaderList(start: Int): List<ScpModel> {
        return App.rep.syncSaveScp(start)
    }
    override fun dataScpListFoSearch(search: String,page: Int): List<ScpModel> {
        return App.rep.getScpListSaveFoSearch(search,page)

    }
    override fun loadAndParsePage() {

        val title= getString(R.string.title_save)
        setTetle(title)


        // The updating flag is set before the load is posted, so it is on while the worker runs.
        adapter.setUpdating(true)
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
        return Screen.ARGKEY.ITEM_TYPE_SAVE
    }

    /**
     * Back always returns to the category screen and reports the press as handled.
     */
    override fun handleBackPressed(): Boolean {
        loadScreen(Screen.F_CATGORY, null)
        return true
    }

}

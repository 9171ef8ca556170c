/*
 * Shows a paged list of ScpModel items in a RecyclerView and lets subclasses supply the data
 * through dataLoaderList and dataScpListFoSearch. Each load runs in an AsyncWorker task, and its
 * result goes to updateData on completion. updateData either replaces or extends the shared
 * collection and notifies the adapter. The SearchView query decides whether the next page comes
 * from the plain list or from search results. Results of favourite, save and eye tasks queued on
 * App.DM come back through downloadDone by list position.
 */
package com.e.cspfond.ui.minu

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import beta.framework.android.annotations.Container
import beta.framework.android.ui.base.BaseFragment
import beta.framework.android.util.async.AsyncWorker

import com.e.cspfond.App
import com.e.cspfond.R
import com.e.cspfond.controller.Screen
import com.e.cspfond.db.DownloadManagetAW
import com.e.cspfond.models.ScpModel
import com.e.cspfond.ui.minu.adapters.MenuAdapterCategory
import com.e.cspfond.utils.isOnline

@Container(layout = R.layout.fragment_menu)
abstract class BaseFragmentScpList : BaseFragment<BaseFragmentScpList.ViewHolder>(), MenuAdapterCategory.OnMenuItemListener, DownloadManagetAW.DownloadListener {

    protected lateinit var title: String
    protected lateinit var category: String
    protected  lateinit var adapter: MenuAdapterCategory
    /**
     * Every load path cancels the worker held here before storing the new one, so only the latest
     * load is tracked.
     */
    protected var aw: AsyncWorker<List<ScpModel>>? = null
    protected var searchView: SearchView? = null
    protected var paginationDiasabled : Boolean = false // no data for next page
    /**
     * Handed to the adapter in onCreateView; updateData and downloadDone change it in place and
     * then notify the adapter of the affected positions.
     */
    protected val collection = ArrayList<ScpModel>()

    override fun onCreateViewHolder(view: View?): ViewHolder {
        return ViewHolder(view!!)
    }

    /**
     * The positive button opens the saved-items screen, which onViewCreated lets load even without
     * a connection.
     */
    fun showDialogNoConnection() {
        val dialogBuilder = AlertDialog.Builder(context)
        val dialogView = layoutInflater.inflate(R.layout.online_alert_dialog, null)
        dialogBuilder.setView(dialogView)
        dialogBuilder.setNegativeButton(R.string.ok) { dialog, which ->
            val checkBox = dialogView.findViewById<CheckBox>(R.id.checkBox)
            if (checkBox.isChecked) {
                return@setNegativeButton
            }
        }

        dialogBuilder.setPositiveButton(R.string.save_scp_screen) { dialog, which ->
            loadScreen(Screen.F_ITEMS_SAVE, null)
        }

        dialogBuilder.create().show()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Registers this fragment as the App.DM listener; onDestroy clears it only while it still
        // points here, so a listener set later by another fragment is kept.
        App.DM.listener = this
        // Built before super.onCreateView so the adapter already exists when onViewCreated calls
        // initRv and setUpdating.
        adapter = MenuAdapterCategory(
            context!!,
            collection,
            this
        )
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun unpackArguments(args: Bundle) {
        // The category argument is required; a missing key makes the !! throw.
        category = args.getString(Screen.ARGKEY.MENU_CATEGORY)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Saved items load even offline, while every other item type needs a connection or only
        // the dialog is shown.
        if (isOnline() || itemType() == Screen.ARGKEY.ITEM_TYPE_SAVE) {

            setHasOptionsMenu(true)
            initRv()
            adapter.setUpdating(true)
            loadAndParsePage()
        } else {
            showDialogNoConnection()
        }

    }

    abstract fun itemType(): Int

    /**
     * Requests page start 0 and passes first = true, so the result replaces the whole collection
     * instead of being appended.
     */
    open fun loadAndParsePage() {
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
     * Called inside the AsyncWorker task; paginationEvent passes the adapter's position plus one
     * as start.
     */
    protected abstract fun dataLoaderList(start: Int): List<ScpModel>
    protected abstract fun dataScpListFoSearch(s: String, i: Int): List<ScpModel>
    protected abstract fun dataScpListFoSearchCount(s: String): Int

    fun initRv() {
        view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

    /**
     * The position was captured when the task was queued; if the collection has since become
     * shorter, the result is dropped. Each flag is toggled rather than set, so every finished task
     * inverts the item's current value.
     */
    override fun downloadDone(position: Int, flag: String) {
        if (collection.size <= position) return

        if (flag == DownloadManagetAW.CONST_FLOAG.EYE) {
            collection[position].eye = !collection[position].eye
        } else if (flag == DownloadManagetAW.CONST_FLOAG.FAV) {
            collection[position].fav = !collection[position].fav
        } else if (flag == DownloadManagetAW.CONST_FLOAG.SAVE) {
            collection[position].save = !collection[position].save
        }
        adapter.notifyItemChanged(position)
    }

    fun updateData(lincks: List<ScpModel>, first: Boolean) {

        // A page shorter than LIMIT is treated as the last one: with a LIMIT of 20 and 7 results,
        // paging stops and the loading indicator is turned off.
        if (lincks.size < App.rep.LIMIT) {
            paginationDiasabled = true
            adapter.setUpdating(false)
        }
        if (first) {
            collection.clear()
            adapter.notifyDataSetChanged()
        }
        // Taken before addAll, so with 20 items already shown and 20 new ones, the adapter is told
        // about inserts at positions 20 to 39.
        val positionStart = collection.count()
        val itemCount = lincks.size

        collection.addAll(lincks)
        adapter.notifyItemRangeInserted(positionStart, itemCount)
    }

    fun setTetle(s: String) {
        activity?.setTitle(s)
    }

    override fun clickMenuItem(item: ScpModel) {
        // Opens the web item screen with the clicked item and this list's item type.
        val bundle = Screen.F_WEB_ITEM.createBundleArgs(item, itemType())
        loadScreen(Screen.F_WEB_ITEM, bundle)
    }

    override fun clickMenuFav(item: ScpModel, position: Int) {
        App.DM.addTaskFav(item, position)
    }

    override fun clickMenuSave(item: ScpModel, position: Int) {
        App.addManyManyMany()
        App.DM.addTaskSave(item, position)
    }

    override fun clickMenuEye(item: ScpModel, position: Int) {
        App.DM.addTaskEye(item, position)
    }

    /**
     * A non-empty search query routes the next page to the search loader, and an empty one to the
     * plain list loader. Both requests use position + 1 and append with first = false.
     */
    override fun paginationEvent(position: Int) {
        if (searchView!!.query.count() > 0) {
            if (paginationDiasabled) {
                return
            }
            aw?.cancel()
            aw = AsyncWorker.createAndPost(object : AsyncWorker.Task<List<ScpModel>> {

                override fun run(): List<ScpModel> {

                    return dataScpListFoSearch(
                        searchView!!.query.toString(),
                        position + 1
                    )
                }
            }, object : AsyncWorker.Callback<List<ScpModel>> {
                override fun done(result: List<ScpModel>) {

                    updateData(result, false)
                }
            })
        } else {

            if (paginationDiasabled) {
                return
            }
            adapter.setUpdating(true)
            aw?.cancel()
            aw = AsyncWorker.createAndPost(object : AsyncWorker.Task<List<ScpModel>> {

                override fun run(): List<ScpModel> {
                    return dataLoaderList(position + 1)
                }
            }, object : AsyncWorker.Callback<List<ScpModel>> {
                override fun done(result: List<ScpModel>) {

                    updateData(result, false)
                }
            })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        inflater.inflate(R.menu.search_menu, menu)
        val searchItem = menu.findItem(R.id.app_bar_search)
        searchView = searchItem!!.actionView as SearchView
        // Closing the search clears the list, reloads page 0 of the plain list and re-enables
        // paging. Returning false leaves SearchView's own close handling in place.
        searchView!!.setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {

                adapter.setUpdating(true)
                collection.clear()
                adapter.notifyDataSetChanged()
                loadAndParsePage()
                paginationDiasabled = false
                return false
            }
        })
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextChange(newText: String?): Boolean {

                // Skips searching until initRv has attached the adapter to the RecyclerView.
                if (view!!.findViewById<RecyclerView>(R.id.rv).adapter == null) return false

                // Each text change starts a fresh search. It re-enables paging, cancels any
                // running load and replaces the collection with result page 0.
                paginationDiasabled = false
                adapter.setUpdating(true)
                aw?.cancel()
                aw = AsyncWorker.createAndPost(object : AsyncWorker.Task<List<ScpModel>> {

                    override fun run(): List<ScpModel> {

                        return dataScpListFoSearch(newText!!, 0)
                    }
                }, object : AsyncWorker.Callback<List<ScpModel>> {
                    override fun done(result: List<ScpModel>) {

                        updateData(result, true)
                    }
                })

                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }
        })

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun handleBackPressed(): Boolean {

        // Back with a non-empty query collapses the search and reloads the plain list. Returning
        // true keeps the fragment open.
        searchView?.apply {
            if (this.query.count() > 0) {
                this.setIconified(true)
                this.onActionViewCollapsed()
                adapter.setUpdating(true)
                loadAndParsePage()
                return true
            }

        }

        return super.handleBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels any pending load and lets go of the download results when the fragment is
        // destroyed.
        aw?.cancel()
        if (App.DM.listener === this) App.DM.listener = null
    }

    class ViewHolder(view: View) : BaseFragment.ViewHolder(view)
}

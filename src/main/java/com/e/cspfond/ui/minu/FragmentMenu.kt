/*
 * Shows a vertical list of group names and opens the category item screen for whichever name is
 * tapped. The adapter is built in onCreateView over the collection field, and onViewCreated
 * attaches it to the RecyclerView, fills that same list from App.rep and then shows the review
 * dialog. The adapter reads the list by reference, so the list is cleared and refilled in place
 * and never replaced.
 */
package com.e.cspfond.ui.minu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import beta.framework.android.annotations.Container
import beta.framework.android.ui.base.BaseFragment
import com.e.cspfond.App
import com.e.cspfond.R
import com.e.cspfond.controller.Screen
import com.e.cspfond.ui.minu.adapters.MenuAdapter
import com.e.cspfond.utils.showDialogReview

@Container(layout = R.layout.fragment_menu)
class FragmentMenu : BaseFragment<FragmentMenu.ViewHolder>(), MenuAdapter.OnMenuItemListener   {

    class ViewHolder(view: View) : BaseFragment.ViewHolder(view)


    private val collection = ArrayList<String>()
    private lateinit var adapter:MenuAdapter

    override fun onCreateViewHolder(view: View?): ViewHolder {

        return ViewHolder(view!!)
    }
    override fun clickMenuItem(item: String) {
        // The tapped group name goes into the bundle arguments of the category item screen.
        loadScreen(Screen.F_ITEMS_CATGORY, Screen.F_ITEMS_CATGORY.createBundleArgs(item))
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The adapter is made here, once a context exists; context!! throws if the fragment is not
        // attached.
        adapter= MenuAdapter(context!!, collection,this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRv()
        loadAndParsePage()
        showDialogReview(context!!,layoutInflater)
    }
    /**
     * The RecyclerView with id rv must be in fragment_menu, or findViewById returns null and the
     * assignment fails.
     */
    fun initRv(){
        view!!.findViewById<RecyclerView>(R.id.rv).layoutManager=LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rv).adapter=adapter
    }

    /**
     * Fills the menu with the list of groups from the repository.
     */
    fun loadAndParsePage(){
        setTetle("SCP")
        // Clearing first keeps repeated calls from duplicating groups in the list.
        collection.clear()

        collection.addAll(App.rep.getListGroups())
    }

    private fun setTetle(s:String){

        activity?.let {
            it.title = s
        }
    }

}

/*
 * Shows the about layout and sets the activity title from about_titile. A back press loads the
 * category screen.
 */
package com.e.cspfond.ui.about

import android.os.Bundle
import android.view.View

import beta.framework.android.annotations.Container
import beta.framework.android.ui.base.BaseFragment

import com.e.cspfond.R
import com.e.cspfond.controller.Screen

@Container(layout = R.layout.fragment_about)
class FragmentAbout:BaseFragment<FragmentAbout.ViewHolder>() {
    override fun onCreateViewHolder(view: View?) = ViewHolder(view!!)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        setTetle(getString(R.string.about_titile))
    }

    fun setTetle(s: String) {
        activity!!.title = s

    }

    class ViewHolder(view: View) : BaseFragment.ViewHolder(view)


    override fun handleBackPressed(): Boolean {
        loadScreen(Screen.F_CATGORY, null)
        /**
         * Returning true reports the back press as handled once F_CATGORY has been loaded.
         */
        return true
    }
}

/*
 * Shows the static coffee layout with no logic of its own. A back press loads F_CATGORY and
 * returns true to report that it was handled.
 */
package com.e.cspfond.ui.coffee

import android.view.View

import beta.framework.android.annotations.Container
import beta.framework.android.ui.base.BaseFragment

import com.e.cspfond.R
import com.e.cspfond.controller.Screen

@Container(layout = R.layout.fragment_coffee)
class FragmentCoffee:BaseFragment<FragmentCoffee.ViewHolder>() {
    override fun onCreateViewHolder(view: View?) = ViewHolder(view!!)

    class ViewHolder(view: View):BaseFragment.ViewHolder(view)

    override fun handleBackPressed(): Boolean {
        loadScreen(Screen.F_CATGORY, null)
        return true
    }
}

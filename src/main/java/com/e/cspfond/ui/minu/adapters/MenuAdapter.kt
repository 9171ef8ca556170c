/*
 * Binds a list of strings to card rows, each showing one string in a TextView and reporting a tap
 * on it to the listener. The list is read by reference, so the row count and text follow whatever
 * the owner puts into that same list.
 */
package com.e.cspfond.ui.minu.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import beta.framework.android.ui.adapters.RecyclerViewAdapterWithLoader
import com.e.cspfond.R

open class MenuAdapter(val context: Context, val collection: ArrayList<String>, val listener:OnMenuItemListener
) : RecyclerViewAdapterWithLoader(context) {

    interface OnMenuItemListener {
        fun clickMenuItem(item: String)
    }
    /**
     * The count comes straight from the shared list on every call, with no copy held.
     */
    override fun mGetItemCount(): Int {
        return collection.size
    }
    override fun mOnCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): ViewHolder? {
        val view = inflater.inflate(R.layout.card_manu, parent, false)
        return MenuViewHolder(view)
    }

    inner class MenuViewHolder : BaseViewHolder {
        constructor(itemView: View) : super(itemView)
    }

    open inner class BaseViewHolder(itemView: View) : ViewHolder(itemView) {
        val lable: TextView

        init {
            lable = itemView.findViewById<TextView>(R.id.lable)
        }

        override fun bind(position: Int) {
            // The string is captured at bind time, so a click reports the value bound to this
            // position.
            val s = collection[position]
            lable.text =s
            // Only the label is clickable, not the whole card, and the listener is set again on
            // each bind because holders are reused.
            lable.setOnClickListener {
                listener.clickMenuItem(s)
            }

        }
    }
}

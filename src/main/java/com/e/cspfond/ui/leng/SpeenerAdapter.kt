/*
 * Feeds the language list to a Spinner. Both the closed view and every drop-down row come from
 * bindRow, which reuses convertView when it is given or inflates the resource layout. bindRow then
 * fills the icon, title and subtitle from the LengModel at that position. The layout passed as
 * resource must contain R.id.icon, R.id.title and R.id.subtitle.
 */
package com.e.cspfond.ui.leng

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.e.cspfond.R
import com.e.cspfond.constants.LengConstants
import com.e.cspfond.models.LengModel

/**
 * One row per entry of LengConstants.LENGUAGE, at its index, for the closed spinner and its drop-down.
 */
class SpeenerAdapter(context: Context?, private val resource: Int) :
    ArrayAdapter<LengModel>(context!!, resource, LengConstants.LENGUAGE) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup) = bindRow(position, convertView, parent)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup) =
        bindRow(position, convertView, parent)

    private fun bindRow(position: Int, convertView: View?, parent: ViewGroup): View {
        // A reused row keeps its old contents until the three setters below overwrite them.
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        val item = getItem(position)!!
        view.findViewById<ImageView>(R.id.icon).setImageResource(item.drawable)
        view.findViewById<TextView>(R.id.title).setText(item.title)
        view.findViewById<TextView>(R.id.subtitle).setText(item.subtitle)
        return view
    }
}

/*
 * Turns a list of ScpModel entries into menu cards for a RecyclerView built on
 * RecyclerViewAdapterWithLoader, and passes taps on to an OnMenuItemListener. Binding a card sets
 * its texts, its fav and save icons from the model flags, and a coloured circle from the model
 * type. A button is swapped for its spinner when App.DM's matching isConteins check returns true
 * for the model, or when the user taps it. Binding the last row calls paginationEvent so the owner
 * can append more items to the same collection, which is read by position on every bind.
 */
package com.e.cspfond.ui.minu.adapters

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import beta.framework.android.ui.adapters.RecyclerViewAdapterWithLoader
import com.e.cspfond.App
import com.e.cspfond.R
import com.e.cspfond.models.ScpModel
import com.e.cspfond.utils.getColorOfType
import java.util.ArrayList

class MenuAdapterCategory(val context: Context, val collection: ArrayList<ScpModel>, val listener: OnMenuItemListener) :
    RecyclerViewAdapterWithLoader(context) {
    override fun mGetItemCount(): Int {
        return collection?.size ?: 0
    }

    /**
     * Each position argument is the adapter position captured when the row was bound, not when it
     * was clicked.
     */
    public interface OnMenuItemListener {
        fun clickMenuItem(item: ScpModel)
        fun clickMenuFav(item: ScpModel, position: Int)
        fun clickMenuEye(item: ScpModel, position: Int)
        fun clickMenuSave(item: ScpModel, position: Int)
        fun paginationEvent(position: Int)
    }


    override fun mOnCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // Every row inflates the same card layout, whatever viewType is.
        return ItemViewHolder(inflater.inflate(R.layout.card_manu_item, parent, false))
    }


    inner open class BaseViewHolder(itemView: View) : RecyclerViewAdapterWithLoader.ViewHolder(itemView) {

        override fun bind(position: Int) {
            val model = collection[position]


        }

    }

    inner class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val wrap = itemView.findViewById<ConstraintLayout>(R.id.wrap)
        val circle = itemView.findViewById<View>(R.id.circle)
        val lable = itemView.findViewById<TextView>(R.id.lable)
        val name = itemView.findViewById<TextView>(R.id.name)
        val favProgress = itemView.findViewById<ProgressBar>(R.id.favProgress)
        val saveProgress = itemView.findViewById<ProgressBar>(R.id.saveProgress)
        val eyeProgress = itemView.findViewById<ProgressBar>(R.id.eyeProgress)

        val favButton = itemView.findViewById<ImageView>(R.id.favButton)
        val eyeButton = itemView.findViewById<ImageView>(R.id.eyeButton)
        val saveButton = itemView.findViewById<ImageView>(R.id.saveButton)
        val favButtonWrap = itemView.findViewById<FrameLayout>(R.id.favButtonWrap)
        val eyeButtonWrap = itemView.findViewById<FrameLayout>(R.id.eyeButtonWrap)
        val saveButtonWrap = itemView.findViewById<FrameLayout>(R.id.saveButtonWrap)

        override fun bind(position: Int) {
            val model = collection[position]
            lable.text = model.abbreviation
            name.text = model.name

            // Rows are recycled, so every spinner and button is reset first; without this a
            // spinner left on an earlier item would show on the new one.
            favProgress.visibility = View.GONE
            saveProgress.visibility = View.GONE
            eyeProgress.visibility = View.GONE

            favButton.visibility = View.VISIBLE
            eyeButton.visibility = View.VISIBLE
            saveButton.visibility = View.VISIBLE
            saveButton.setImageResource(if (model.save) R.drawable.delete_icon_ else R.drawable.download_icon)
            favButton.setImageResource(if (model.fav) R.drawable.heart_gg else R.drawable.heart)
            // INVISIBLE hides the eye icon but keeps its space in the layout.
            eyeButton.visibility = if (model.eye) View.VISIBLE else View.INVISIBLE

            wrap.setOnClickListener {
                listener.clickMenuItem(model)
            }
            // These checks run after the defaults so that a pending state reported by App.DM
            // replaces the model's icons.
            if (App.DM.isConteinsEye(model)) {
                eyeButton.visibility = View.GONE
                eyeProgress.visibility = View.VISIBLE
            }
            if (App.DM.isConteinsFav(model)) {
                favButton.visibility = View.GONE
                favProgress.visibility = View.VISIBLE
            }
            if (App.DM.isConteinsSave(model)) {
                saveButton.visibility = View.GONE
                saveProgress.visibility = View.VISIBLE
            }

            // Only the first tap acts, because the spinner stays visible until the row is bound
            // again, for example after notifyItemChanged.
            favButtonWrap.setOnClickListener {
                if (favProgress.visibility != View.VISIBLE) {
                    favButton.visibility = View.GONE
                    favProgress.visibility = View.VISIBLE
                    listener.clickMenuFav(model, position)
                }
            }

            eyeButtonWrap.setOnClickListener {
                if (eyeProgress.visibility != View.VISIBLE) {
                    eyeButton.visibility = View.GONE
                    eyeProgress.visibility = View.VISIBLE
                    listener.clickMenuEye(model, position)
                }
            }

            saveButtonWrap.setOnClickListener {
                if (saveProgress.visibility != View.VISIBLE) {
                    saveButton.visibility = View.GONE
                    saveProgress.visibility = View.VISIBLE
                    listener.clickMenuSave(model, position)
                }
            }

            // mutate() gives this row its own drawable state, so tinting one circle does not
            // recolour others loaded from R.drawable.circle.
            val drawable = ContextCompat.getDrawable(App.context, R.drawable.circle)?.mutate()
            val colorLighter = getColorOfType(model.type)
            // The resource may load as any of these three types; a drawable of any other type
            // keeps its original colour.
            when (drawable) {
                is ShapeDrawable -> drawable.paint.color = colorLighter
                is GradientDrawable -> drawable.setColor(colorLighter)
                is ColorDrawable -> drawable.color = colorLighter
            }
            circle.background = drawable

            lable.setOnClickListener {
                listener.clickMenuItem(model)
            }
            // With 20 items, binding position 19 calls paginationEvent(19), and it does so again
            // each time that last row is rebound.
            if (position == mGetItemCount() - 1) {
                listener.paginationEvent(position)
            }
        }

    }
}

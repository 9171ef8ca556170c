/*
 * Supplies a ViewPager with one page per image URL. Each page inflates card_galery, and Picasso
 * loads the URL into its ImageView, resized and center-cropped to a TREEM_SIZE square. The
 * inflated page view is itself the key object, which isViewFromObject compares and destroyItem
 * removes.
 */
package com.e.cspfond.ui.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.e.cspfond.R
import com.squareup.picasso.Picasso

import java.util.ArrayList

open class CustomPagerAdapter(val context: Context, val collectionL: ArrayList<String>?) :
    PagerAdapter() {
    /**
     * Target width and height in pixels; any source image ends up 800x800 after cropping.
     */
    val TREEM_SIZE = 800
    override fun isViewFromObject(view: View, `object`: Any) = view == `object`
    override fun instantiateItem(collection: ViewGroup, position: Int): Any  {
        val inflater = LayoutInflater.from(context)
        // The layout is inflated without being attached and is added by hand below, which is the
        // contract instantiateItem expects.
        val layout = inflater.inflate(R.layout.card_galery, collection, false)
        val imageView = layout.findViewById<ImageView>(R.id.galeryItem)

        Picasso.get()
            .load(collectionL?.get(position))
            .resize(TREEM_SIZE,TREEM_SIZE)
            .centerCrop()
            .into(imageView)



        collection.addView(layout)
        return layout
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    /**
     * The list must not be null here, because the count dereferences it.
     */
    override fun getCount() = collectionL!!.size
}

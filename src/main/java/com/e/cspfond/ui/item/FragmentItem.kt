/*
 * Shows one ScpModel entry taken from the fragment arguments. unpackArguments must run before
 * onViewCreated, which sets the title and shows the loader. settingData fills in the body text and
 * the gallery and hides the loader. The gallery pairs a ViewPager and CustomPagerAdapter with an
 * "n / max" indicator. Save and favourite are local booleans flipped by a menu item and a floating
 * button; initIcons maps them to icons and needs mItem, which exists only after
 * onCreateOptionsMenu.
 */
package com.e.cspfond.ui.item

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.viewpager.widget.ViewPager

import beta.framework.android.annotations.Container
import beta.framework.android.ui.base.BaseFragment

import com.e.cspfond.R
import com.e.cspfond.controller.Screen
import com.e.cspfond.models.ScpModel
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.util.ArrayList

import me.biubiubiu.justifytext.library.JustifyTextView

@Container(layout = R.layout.fragment_item)
class FragmentItem : BaseFragment<FragmentItem.ViewHolder>() {

    override fun onCreateViewHolder(view: View?) = ViewHolder(view!!)
    /**
     * Reading this before unpackArguments has run throws UninitializedPropertyAccessException.
     */
    private lateinit var item: ScpModel
    private var isSaved = false
    /**
     * The integer ITEM_TYPE argument kept in its string form.
     */
    private lateinit var state: String
    private var isFavorits = false
    /**
     * Assigned in onCreateOptionsMenu; initIcons throws if it runs before then.
     */
    private lateinit var mItem: MenuItem

    private fun loadData(item: ScpModel, state: String) {
        val name = item.name
        setTetle(name)
        setUpdating(true)
    }

    override fun unpackArguments(args: Bundle) {
        // A missing parcelable throws at the !!. A missing ITEM_TYPE reads as 0, so state becomes
        // "0".
        item = args.getParcelable(Screen.ARGKEY.ITEM_LOAD_TUPE)!!
        state = args.getInt(Screen.ARGKEY.ITEM_TYPE).toString()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        checkSaveOrFavorits()
        loadData(item, state)
        // view is already set here, because onViewCreated runs after the view has been created.
        this.view!!.findViewById<FloatingActionButton>(R.id.faworBtn).setOnClickListener {
            favoritsEvent()
        }
    }







    fun saveEvent() {
        isSaved = !isSaved
    }

    fun initIcons() {
        view!!.findViewById<FloatingActionButton>(R.id.faworBtn).setImageDrawable(
            if (isFavorits) {
                resources.getDrawable(R.drawable.heart_no)
            } else resources.getDrawable(R.drawable.heart_w)
        )
        mItem.setIcon(if (isSaved) R.drawable.delete_icon else R.drawable.save)

    }

    fun checkSaveOrFavorits() {



    }

    fun favoritsEvent() {
        isFavorits = !isFavorits

    }

    private fun settingData(page: ScpModel) {
        item = page
        setUpdating(false)
        // fromHtml parses the markup, and toString keeps only the plain text, dropping any styling
        // spans.
        view!!.findViewById<JustifyTextView>(R.id.body).setText(
            HtmlCompat.fromHtml(page.name, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        )

        initGalerry(page.img)
    }

    private fun showGalleryIndicator(max:Int) {
        val  pagerIndicator = view!!.findViewById<TextView>(R.id.galleryIndicator)
        val pager = view!!.findViewById<ViewPager>(R.id.pager)
        // currentItem is zero-based, so with five images the first page shows "1 / 5".
        pagerIndicator.text= "${pager.currentItem + 1} / $max"
    }

    private fun initGalerry(collection: ArrayList<String>?) {
        // A null list throws. An empty list leaves the pager and indicator at their layout
        // visibility with no adapter.
        if (collection!!.size != 0) {
            view!!.findViewById<ViewPager>(R.id.pager).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.galleryIndicator).visibility = View.VISIBLE
            view!!.findViewById<ViewPager>(R.id.pager).adapter =
                CustomPagerAdapter(context!!, collection)
            view!!.findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(p0: Int) {

                }

                override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
                }

                override fun onPageSelected(page: Int) {
                  // The indicator reads the pager's current item, which has already changed by the
                  // time onPageSelected is called.
                  showGalleryIndicator(collection.size)
                }

            })
            showGalleryIndicator(collection.size)

        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.save_menu, menu)
        mItem = menu.findItem(R.id.app_bar_save)
        mItem.setOnMenuItemClickListener {
            saveEvent()
            // Returning false leaves the click unconsumed, so normal menu dispatch carries on
            // after the toggle.
            return@setOnMenuItemClickListener false
        }


        super.onCreateOptionsMenu(menu, inflater)
    }

    fun setUpdating(arg: Boolean) {
        val pgBar = view!!.findViewById<ProgressBar>(R.id.loader)
        // GONE rather than INVISIBLE, so the loader also gives up its layout space when hidden.
        pgBar.visibility = if (arg) View.VISIBLE else View.GONE
    }

    private fun setTetle(s: String) {
        activity!!.title = s
    }

    class ViewHolder(view: View) : BaseFragment.ViewHolder(view)


}

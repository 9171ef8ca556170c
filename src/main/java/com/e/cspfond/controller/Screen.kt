/*
 * Lists the app's navigation destinations. ScreenHolder binds each one to an activity or fragment
 * class, and BundleArgs gives the argument keys and their types. Keys and types pair by position:
 * in F_RAND, ITEM_RANDOM is a Boolean and ITEM_TYPE is an Int. ARGKEY holds these key strings and
 * the int codes sent under ITEM_TYPE.
 */
package com.e.cspfond.controller

import beta.framework.android.controls.screencontrols.BundleArgs
import beta.framework.android.controls.screencontrols.ScreenHolder
import beta.framework.android.controls.screencontrols.ScreenI
import com.e.cspfond.models.ScpModel
import com.e.cspfond.ui.MainActivity
import com.e.cspfond.ui.about.FragmentAbout
import com.e.cspfond.ui.coffee.FragmentCoffee
import com.e.cspfond.ui.item.FragmentWebItem
import com.e.cspfond.ui.leng.FragmentLeng
import com.e.cspfond.ui.minu.FragmentFavScp
import com.e.cspfond.ui.minu.FragmentMenu
import com.e.cspfond.ui.minu.FragmentMenuCategory
import com.e.cspfond.ui.minu.FragmentSaveScp

enum class Screen : ScreenI {
    @ScreenHolder(MainActivity::class)
    MAIN
    ,
    @ScreenHolder(FragmentMenu::class, shouldCleanBackStack = true)
    F_CATGORY
    ,
    /**
     * F_RAND and F_WEB_ITEM open the same fragment. F_RAND passes a random flag, while F_WEB_ITEM
     * passes the ScpModel to show.
     */
    @BundleArgs(keys = [ARGKEY.ITEM_RANDOM, ARGKEY.ITEM_TYPE], types = [Boolean::class, Int::class])
    @ScreenHolder(FragmentWebItem::class)
    F_RAND
    ,
    /**
     * This is the only screen flagged unique, and its argument is the category name as a String.
     */
    @BundleArgs(keys = [ARGKEY.MENU_CATEGORY], types = [String::class])
    @ScreenHolder(FragmentMenuCategory::class, unique = true)
    F_ITEMS_CATGORY //ByCategory
    ,
    @ScreenHolder(FragmentFavScp::class, shouldCleanBackStack = true)
    F_ITEMS_FAV
    ,
    @ScreenHolder(FragmentSaveScp::class, shouldCleanBackStack = true)
    F_ITEMS_SAVE
    ,
    @ScreenHolder(FragmentCoffee::class, shouldCleanBackStack = true)
    F_COFFEE
    ,
    @BundleArgs(keys = [ARGKEY.ITEM_LOAD_TUPE, ARGKEY.ITEM_TYPE], types = [ScpModel::class, Int::class])
    @ScreenHolder(FragmentWebItem::class)
    F_WEB_ITEM
    ,
    @ScreenHolder(FragmentAbout::class, shouldCleanBackStack = true)
    F_ABOUT
    ,
    @ScreenHolder(FragmentLeng::class, shouldCleanBackStack = true)
    F_LENG;

    object ARGKEY {
        /**
         * The string values, not the constant names, are the bundle keys, so renaming a value
         * breaks arguments stored under the old key.
         */
        const val ITEM_TYPE = "item_tupe"
        const val ITEM_LOAD_TUPE = "load_tupe"
        /**
         * These are the Int codes sent under ITEM_TYPE: 0 for a plain item, 1 for a saved one, 2
         * for a favourite.
         */
        const val ITEM_TYPE_JAST = 0
        const val ITEM_TYPE_SAVE = 1
        const val ITEM_TYPE_FAV = 2
        const val ITEM_RANDOM = "item_random"

        const val MENU_CATEGORY = "menu_category"

    }
}

/*
 * Hosts the app's main screen: it sets up the banner ad, the toolbar and the navigation drawer,
 * and turns drawer selections into framework screen loads, an email or share intent, or ending the
 * process. In onCreate an interstitial ad is configured and loaded, and it is reloaded after it
 * closes. It is shown when the observed counter App.manyManyMany reaches a nonzero multiple of
 * ADS_COUNT_EVENT. loadFirstFragment chooses the first screen from a first-open flag kept through
 * SPManager.
 */
package com.e.cspfond.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer

import beta.framework.android.ui.base.BaseActivity

import com.e.cspfond.App
import com.e.cspfond.GoogleAdMob
import com.e.cspfond.R
import com.e.cspfond.controller.Screen
import com.e.cspfond.db.SPManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.navigation.NavigationView

class MainActivity : BaseActivity<MainActivity.ViewHolder>(),
    NavigationView.OnNavigationItemSelectedListener {


    private val ADS_COUNT_EVENT = 9
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GoogleAdMob.initAdMob(this, R.id.adView)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        initNavDrower()



        // The ad unit id has to be set before the first loadAd call below.
        mInterstitialAd?.let {
            it.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        }
        mInterstitialAd?.loadAd(AdRequest.Builder().build())
        // An interstitial can be shown once per load, so closing it starts loading a fresh one.
        mInterstitialAd?.adListener = object : AdListener() {
            override fun onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd?.loadAd(AdRequest.Builder().build())
            }

        }
        // Show an interstitial on every ADS_COUNT_EVENT-th event
        App.manyManyMany.observe(this, Observer {
            // The zero check keeps a counter value of 0 from showing an ad; for example 9 and 18
            // qualify, while 10 does not.
            if (it != 0 && it % ADS_COUNT_EVENT == 0 ) {
              // If no ad has finished loading, this multiple is skipped rather than held until the
              // next one.
              if( mInterstitialAd.isLoaded) {
                  mInterstitialAd.show()
                  mInterstitialAd.loadAd(AdRequest.Builder().build())
              }

            }
            Log.e("manyManyMany", "${it}")
        })
    }

    /**
     * Built in the constructor with the activity as context; property initializers run before
     * onCreate, so the ad object already exists there.
     */
    private val  mInterstitialAd = InterstitialAd(this)

    override fun onCreateViewHolder(activity: Activity?) = ViewHolder(activity!!)

    override fun loadFirstFragment() {
        // isFirstOpen returns 0 until setFirstOpen(1) is stored, so F_LENG appears on the first
        // launch only and F_CATGORY on every later one.
        if (SPManager.isFirstOpen() == 0) {
            loadScreen(Screen.F_LENG, null)
            SPManager.setFirstOpen(1)
        } else loadScreen(Screen.F_CATGORY, null)
    }

    private fun initNavDrower() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // The toggle links the toolbar's drawer icon to the drawer; syncState sets the icon to
        // match the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this, drawer, findViewById<Toolbar>(R.id.toolbar),
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
    }


    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.leng -> loadScreen(Screen.F_LENG, null)
            R.id.main -> loadScreen(Screen.F_CATGORY, null)
            R.id.rand -> loadScreen(Screen.F_RAND, Screen.F_RAND.createBundleArgs(true, Screen.ARGKEY.ITEM_TYPE_JAST))
            R.id.about -> loadScreen(Screen.F_ABOUT, null)
            R.id.fav -> loadScreen(Screen.F_ITEMS_FAV, null)
            R.id.send -> sendGmail()
            // Ends the whole process at once, not just this activity.
            R.id.exit -> System.exit(0)
            R.id.chared -> chared()
            R.id.save -> loadScreen(Screen.F_ITEMS_SAVE, null)
        }

        // Runs for every item, including ids that none of the branches match; returning true marks
        // the item as selected.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    fun sendGmail() {
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.type = "text/plain"
        // Setting data clears the type assigned just above, so the app that handles it is chosen
        // by the URI in gmail_addres alone.
        emailIntent.data = Uri.parse(getString(R.string.gmail_addres))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.gmail_title))
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.gmail_msg))
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(emailIntent)
    }

    fun chared() {
        var sendIntent: Intent = Intent()
        sendIntent.action = Intent.ACTION_SEND;
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shared));
        sendIntent.type = "text/plain";

        // The chooser asks the user to pick a share target each time, instead of using a
        // remembered default app.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.sharedTitle)));
    }


    /**
     * Returns true without inflating anything, so the menu holds only items that fragments add,
     * such as FragmentItem's save item.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return true
    }

    class ViewHolder(activity: Activity) : BaseActivity.ViewHolder(activity) {

        /**
         * Gives BaseActivity R.id.rootWrap as the id of the fragment container.
         */
        override fun onCreateFragmentContainer() = R.id.rootWrap

    }

    override fun onSetContentView() = R.layout.activity_main
}

/*
 * Lets the user pick an app language from a spinner and, after a confirmation dialog, wipes stored
 * data and reloads the list for that language. onViewCreated fills the spinner and preselects the
 * saved language code. Confirming disables the button, shows progress and runs a background delete
 * through the shared worker field aw. When the delete is done, loadAndSavePagePak stores the
 * chosen code, fetches and saves the web list in a second job, then opens the category screen.
 * Each new job cancels the one held in aw, back does nothing while a job is held and not canceled,
 * and onDestroy cancels it.
 */
package com.e.cspfond.ui.leng

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Spinner

import beta.framework.android.annotations.Container
import beta.framework.android.ui.base.BaseFragment
import beta.framework.android.util.GeneralUtils
import beta.framework.android.util.async.AsyncWorker

import com.e.cspfond.App
import com.e.cspfond.R
import com.e.cspfond.constants.LengConstants
import com.e.cspfond.controller.Screen
import com.e.cspfond.db.SPManager

@Container(layout = R.layout.fragment_leng)
class FragmentLeng : BaseFragment<FragmentLeng.ViewHolder>() {

    /**
     * Holds the most recent background job; it is replaced each time a job starts.
     */
    protected var aw: AsyncWorker<Unit>? = null

    override fun onCreateViewHolder(view: View?): ViewHolder {
        return ViewHolder(view!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Button>(R.id.lang_selected).isEnabled = true
        val title = getString(R.string.lang)

        setTetle(title)
        setProgress(false)
        val adapter = SpeenerAdapter(context, R.layout.speener_item)
        requireView().findViewById<Spinner>(R.id.spinner).adapter = adapter
        val lang = SPManager.getLenguage()

        // Selects the spinner entry whose code matches the stored language; if none matches, the
        // spinner keeps its default selection.
        LengConstants.LENGUAGE.forEach {
            if (GeneralUtils.compareStrings(it.code, lang)) {
                requireView().findViewById<Spinner>(R.id.spinner)
                    .setSelection(LengConstants.LENGUAGE.indexOf(it))
            }
        }
        requireView().findViewById<Button>(R.id.lang_selected).setOnClickListener { v ->
            if (aw != null && aw!!.isCanceled()) return@setOnClickListener
            val builder = AlertDialog.Builder(requireContext())
            builder.setView(layoutInflater.inflate(R.layout.lang_alert_dialog, null))
            builder.setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, id: Int) {
                    // Disabling the button and showing progress before the work starts keeps the
                    // dialog from being opened and confirmed again mid-job.
                    requireView().findViewById<Button>(R.id.lang_selected).isEnabled = false
                    setProgress(true)

                    // Cancels any earlier job so only one job works on the repository at a time.
                    if (aw != null) {
                        aw!!.cancel()
                    }
                    // Clear stored data, then load the list for the newly selected language
                    aw = AsyncWorker.createAndPost<Unit>(object : AsyncWorker.Task<Unit> {
                        override fun run(): Unit {
                            App.rep.delete()
                        }
                    }, object : AsyncWorker.Callback<Unit> {
                        override fun done(result: Unit?) {
                            // Chaining the fetch from the delete callback makes the delete finish
                            // first, so the newly saved list is not wiped.
                            loadAndSavePagePak()
                        }
                    })
                }
            })
            builder.setNegativeButton(R.string.cancel,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, id: Int) {}
                })
            builder.create().show()
        }
    }

    fun loadAndSavePagePak() {
        setProgress(true)
        val list = LengConstants.LENGUAGE
        val spinner: Spinner = requireView().findViewById(R.id.spinner)
        // Spinner positions are taken as indexes into LENGUAGE, matching the indexOf used for
        // preselection; the code is stored before the fetch starts.
        val selectedPosition = spinner.selectedItemPosition
        SPManager.setLenguage(list[selectedPosition].code)
        if (aw != null) aw!!.cancel()
        aw = AsyncWorker.createAndPost<Unit>(object : AsyncWorker.Task<Unit> {
            override fun run(): Unit {
                val scpList = App.rep.scpListFromWeb()
                App.rep.syncSaveListScp(scpList)
            }
        }, object : AsyncWorker.Callback<Unit> {
            override fun done(result: Unit?) {
                loadScreen(Screen.F_CATGORY, null)
            }
        })
    }


    fun setProgress(on: Boolean) {
        val holder = requireView().findViewById<FrameLayout>(R.id.progressBar)
        holder!!.visibility = if (on) View.VISIBLE else View.GONE

    }

    override fun handleBackPressed(): Boolean {
        // Always returns true, so the default back handling never runs; with no live job it goes
        // to the category screen.
        if (aw != null && !aw!!.isCanceled()) return true
        loadScreen(Screen.F_CATGORY, null)
        return true
    }

    fun setTetle(str: String) {
        requireActivity().title = str
    }

    class ViewHolder(view: View) : BaseFragment.ViewHolder(view)



    override fun onDestroy() {
        /**
         * Cancels any running job, whose callbacks call requireView and loadScreen on this
         * fragment.
         */
        super.onDestroy()
        if (aw != null) {
            aw!!.cancel()
        }
    }
}

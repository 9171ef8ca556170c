/*
 * Runs favourite, seen and save toggles on ScpModel rows through the repository, one background
 * AsyncWorker job at a time. Each addTask call queues a model with its list position. next() takes
 * the next pair, favourites before seen before saved, and posts a job. The job's callback reports
 * the position and flag to the listener, clears the current pair and calls next() again. The
 * isConteins methods report whether an item is waiting in, or currently running from, a given
 * queue.
 */
package com.e.cspfond.db

import beta.framework.android.util.GeneralUtils
import beta.framework.android.util.async.AsyncWorker
import com.e.cspfond.App
import com.e.cspfond.models.ScpModel
import java.util.LinkedList
import java.util.Queue

class DownloadManagetAW{
    /**
     * Each model queue is kept in step with the position queue below it: every add appends to both
     * and every chek polls both, so heads always pair. Positions may be null.
     */
    private val mListFav: Queue<ScpModel> = LinkedList<ScpModel>()
    private val pListFav: Queue<Int?> = LinkedList<Int?>()

    private val mListEye: Queue<ScpModel> = LinkedList<ScpModel>()
    private val pListEye: Queue<Int?> = LinkedList<Int?>()

    private val mListSave: Queue<ScpModel> = LinkedList<ScpModel>()
    private val pListSave: Queue<Int?> = LinkedList<Int?>()

     var listener: DownloadListener? = null

    /**
     * m and p hold the pair now being processed and are reset to null in the done callback.
     */
    private var m: ScpModel?= null
    private var p: Int?= null
    private var aw: AsyncWorker<*>?= null
    /**
     * flagState names the queue m came from, or is empty when none was taken.
     */
    private lateinit var flagState: String

    object CONST_FLOAG {
        val FAV = "fav"
        val SAVE = "save"
        val EYE = "eye"
    }

    fun isConteinsFav(item: ScpModel): Boolean {

        if (mListFav == null) return false

        // m is only non-null after next() has assigned flagState, so this lateinit read is
        // initialised. A model currently being saved counts here only if it is also queued as a
        // favourite.
        if (m != null && item == m && GeneralUtils.compareStrings(flagState, CONST_FLOAG.FAV)) return true

        return mListFav.contains(item)
    }

    fun isConteinsSave(item: ScpModel): Boolean {

        if (mListSave == null) return false

        if (m != null && item == m && GeneralUtils.compareStrings(flagState, CONST_FLOAG.SAVE)) return true

        return mListSave.contains(item)
    }

    fun isConteinsEye(item: ScpModel): Boolean {

        if (mListEye == null) return false

        if (m != null && item == m && GeneralUtils.compareStrings(flagState, CONST_FLOAG.EYE)) return true

        return mListEye.contains(item)
    }

    fun addTaskFav(model: ScpModel, position: Int?){
        mListFav.add(model)
        pListFav.add(position)
        // Starts work only when idle. Otherwise the running job's done callback calls next() and
        // picks up this entry.
        if (aw == null || aw!!.isCanceled) next()
    }

    fun addTaskEye(model: ScpModel, position: Int?){
        mListEye.add(model)
        pListEye.add(position)
        if (aw == null || aw!!.isCanceled) next()
    }

    fun addTaskSave(model: ScpModel, position: Int?){
        mListSave.add(model)
        pListSave.add(position)
        if (aw == null || aw!!.isCanceled) next()
    }

    fun chekFav(): Boolean{
        // The two queues grow and shrink together, so both are empty or both have a head.
        if (mListFav.size == 0 && pListFav.size == 0) return false

        m = mListFav.poll()
        p = pListFav.poll()

        return true
    }

    fun chekEye(): Boolean{
        if (mListEye.size == 0 && pListEye.size == 0) return false

        m = mListEye.poll()
        p = pListEye.poll()

        return true
    }

    fun chekSave(): Boolean{
        if (mListSave.size == 0 && pListSave.size == 0) return false

        m = mListSave.poll()
        p = pListSave.poll()

        return  true
    }

    private fun next(){
        // Keeps a second job from starting while one is running.
        if (aw != null && !aw!!.isCanceled) return

        // Reset so that at most one of the three checks below takes a pair.
        flagState = ""

        // Queues are taken in order: favourites, then seen, then saved
        if (GeneralUtils.compareStrings(flagState, "") && chekFav()) flagState = CONST_FLOAG.FAV

        if (GeneralUtils.compareStrings(flagState, "") && chekEye()) flagState = CONST_FLOAG.EYE

        if (GeneralUtils.compareStrings(flagState, "") && chekSave()) flagState = CONST_FLOAG.SAVE

        if (m == null || p == null) return

        aw = AsyncWorker.createAndPost(AsyncWorker.Task<Void?> {

            // Each branch writes the inverse of the model's current flag; for example, a model
            // with fav false is stored with fav true.
            if (flagState == CONST_FLOAG.FAV){
                App.rep.syncToggleFavScp(m!!.url, !m!!.fav)
            } else if (flagState == CONST_FLOAG.EYE) {
                App.rep.syncToggleSeeScp(m!!.url, !m!!.eye)
            } else if (flagState == CONST_FLOAG.SAVE) {
                // Saving fetches the page as HTML and stores it with save set to true. Unsaving
                // stores an empty body with save false.
                val cont =  if (!m!!.save) App.rep.aloadPageContentAsHtml(m!!.url)
                            else ""
                App.rep.syncSaveBodyScp(m!!.url, !m!!.save, cont)
            } else if (flagState == "") {
                aw!!.cancel()
            }

            null
        }, object : AsyncWorker.Callback<Void?> {
            override fun done(v: Void?) {
                // With no listener, as after its list screen is destroyed, no row is told.
                listener?.downloadDone(p!!, flagState)

                // Clearing the pair and cancelling aw lets next() pass its idle guard, so the
                // queues drain one job after another.
                m = null
                p = null
                aw!!.cancel()
                next()
            }

        })
    }

    /**
     * Receives the row position and queue flag of each finished job, so a list can refresh that
     * row.
     */
    interface DownloadListener{
        fun downloadDone(position: Int, flag: String)
    }
}

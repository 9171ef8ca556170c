/*
 * Holds process-wide singletons. The Application sets itself as the shared instance in its
 * constructor, and onCreate then builds the Repository and DownloadManagetAW that the companion
 * getters hand out. It also keeps a LiveData counter that other code can bump and observe. Each
 * getter uses !!, so it throws if read before onCreate has run.
 */
package com.e.cspfond

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import beta.framework.android.FrameworkLoader
import com.e.cspfond.db.DownloadManagetAW
import com.e.cspfond.db.Repository

class App: Application() {
    companion object{
        /**
         * Set in init rather than in onCreate, so context already works during onCreate.
         */
        private var _instance: App?= null
        private var _manyManyMany = MutableLiveData<Int>()
        private var manyCount = 0

        private var _rep: Repository?= null
        private var _dm: DownloadManagetAW?= null
        val context : Context
            get() {
                return _instance!!.applicationContext
            }

        val rep: Repository
            get() {
                return _rep!!
            }

        val DM: DownloadManagetAW
            get() {
                return _dm!!
            }

        /**
         * Increments manyCount and pushes the new value to observers. LiveData.setValue must run
         * on the main thread, so this is only for main-thread callers.
         */
        fun addManyManyMany(){
            manyCount++
            _manyManyMany.setValue(manyCount)
        }

        val manyManyMany: LiveData<Int>
            get() {
                return _manyManyMany
            }
    }

    init {
        _instance = this
    }

    override fun onCreate() {
        super.onCreate()

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        App.context
        // Both objects must exist before anything reads rep or DM. The download manager calls
        // App.rep from its background jobs.
        _rep = Repository()
        _dm = DownloadManagetAW()
        FrameworkLoader.init(App.context)
    }

}

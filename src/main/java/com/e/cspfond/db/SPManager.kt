/*
 * Keeps the chosen language and two integer flags (first open and review) in the private
 * SharedPreferences file "def_sh". Access goes through static companion methods that reopen the
 * file on each call.
 */
package com.e.cspfond.db

import android.content.Context
import android.content.SharedPreferences

import com.e.cspfond.App

class SPManager {

    object ARGKEY {
        val DEF_SP = "def_sh"

        val LENGUAGE = "lenguage"
        val FIRST_OPEN = "is_first_open"
        val REVIEW_OPEN = "review_open"
    }

    companion object {
        val DEF_LENG = "EN"

        fun SP(): SharedPreferences {
            return App.context.getSharedPreferences(ARGKEY.DEF_SP, Context.MODE_PRIVATE)
        }

        fun SPE(): SharedPreferences.Editor {
            return App.context.getSharedPreferences(ARGKEY.DEF_SP, Context.MODE_PRIVATE).edit()
        }

        fun getLenguage(): String {
            // getString returns DEF_LENG when the key is absent, so the !! fails only if null was
            // stored.
            return SP().getString(ARGKEY.LENGUAGE, DEF_LENG)!!
        }

        fun setLenguage(leng: String) {
            // commit() writes synchronously on the calling thread, and its success result is
            // ignored.
            SPE().putString(ARGKEY.LENGUAGE, leng).commit()
        }

        fun isFirstOpen(): Int {
            return SP().getInt(ARGKEY.FIRST_OPEN, 0)
        }

        fun setFirstOpen(firstOpen: Int) {
            SPE().putInt(ARGKEY.FIRST_OPEN, firstOpen).commit()
        }

        fun isReview(): Int {
            return SP().getInt(ARGKEY.REVIEW_OPEN, 0)
        }

        fun setReview(review: Int) {
            SPE().putInt(ARGKEY.REVIEW_OPEN, review).commit()
        }
    }

}

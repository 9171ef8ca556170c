/*
 * Shared helpers that map a type string to a color, check connectivity, read and write the stored
 * language, trim name prefixes, and run a counter-driven review prompt. The color, connectivity
 * and language helpers read App.context or SPManager, and the review counter's value persists in
 * SPManager between calls, so the prompt depends on how often showDialogReview has run.
 */
package com.e.cspfond.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.LayoutInflater

import androidx.core.content.ContextCompat

import beta.framework.android.util.GeneralUtils

import com.e.cspfond.App
import com.e.cspfond.R
import com.e.cspfond.db.SPManager

/**
 * Color resource ids read by position in getColorOfType; index 0 also serves as the fallback.
 */
val redBlack = intArrayOf(
    R.color.type1, R.color.type2, R.color.type3, R.color.type4, R.color.type5, R.color.type6
)



/**
 * Matching is exact and case-sensitive: "keter(1)" gives redBlack[3], while "Keter" or an unlisted
 * string falls to slot 0.
 */
fun getColorOfType(type: String) =
    when (type) {

        "na" -> ContextCompat.getColor(App.context, redBlack[0])
        "na1" -> ContextCompat.getColor(App.context, redBlack[0])
        "na(1)" -> ContextCompat.getColor(App.context, redBlack[0])

        "safe" -> ContextCompat.getColor(App.context, redBlack[1])
        "safe1" -> ContextCompat.getColor(App.context, redBlack[1])
        "safe(1)" -> ContextCompat.getColor(App.context, redBlack[1])

        "euclid" -> ContextCompat.getColor(App.context, redBlack[2])
        "euclid1" -> ContextCompat.getColor(App.context, redBlack[2])
        "euclid(1)" -> ContextCompat.getColor(App.context, redBlack[2])

        "keter" -> ContextCompat.getColor(App.context, redBlack[3])
        "keter1"-> ContextCompat.getColor(App.context, redBlack[3])
        "keter(1)"-> ContextCompat.getColor(App.context, redBlack[3])

        "thaumiel" -> ContextCompat.getColor(App.context, redBlack[4])
        "thaumiel(1)" -> ContextCompat.getColor(App.context, redBlack[4])
        "1thaumiel"-> ContextCompat.getColor(App.context, redBlack[4])

        "nonstandard" -> ContextCompat.getColor(App.context, redBlack[5])
        "nonstandard(1)" -> ContextCompat.getColor(App.context, redBlack[5])
        "nonstandard1" -> ContextCompat.getColor(App.context, redBlack[5])

        else -> ContextCompat.getColor(App.context, redBlack[0])
    }

fun isOnline(): Boolean {
    val connectivityManager =
        App.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    var check = true
    // Only a null active network counts as offline; a non-null one returns true without checking
    // its connected state.
    if (connectivityManager.activeNetworkInfo == null) {
        check = false
        GeneralUtils.showToast("No internet connection")
    }
    return check
}

fun getLeng(): String {
    return SPManager.getLenguage()
}

/** The stored language, as a property; the JVM name keeps it apart from getLeng(). */
val leng: String
    @JvmName("lengProperty") get() = getLeng()

fun setLeng(leng: String) {
    SPManager.setLenguage(leng)
}

fun trimNameString(name: String): String{
    var n = name
    var counter = n.indexOf("-")

    // The em dash is searched only when no hyphen exists.
    if(counter == -1) counter = n.indexOf("—")
        // A dash at index 4 or less drops itself and the next character: "12- Name" has the dash
        // at 2, so the result starts at index 4, giving "Name". A later dash leaves the name
        // unchanged.
        if (counter != -1 && counter <= 4) {
            // Keeps counter + 2 within length; equality yields an empty string.
            if (n.length >= 3 && n.length >= counter + 2) {
                n = n.substring(counter + 2,n.length)
            }
        }

    return n
}

fun showDialogReview(context: Context, inflater: LayoutInflater) {
    val review = SPManager.isReview()
    // The counter rises on every call, so the dialog appears once it reaches 5. If the dialog is
    // dismissed without a button, the stored 6 keeps it hidden afterwards.
    SPManager.setReview(review + 1)

    // The dialog is shown when the stored counter was 5 before this call
    if (review == 5) {

        val builder = AlertDialog.Builder(context)
        val layout = inflater.inflate(R.layout.dialog_review, null)

        builder.setView(layout)
        builder.setPositiveButton(R.string.ok) { _, _ ->
            SPManager.setReview(6)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/apps/details?id=com.e.cspfond")
            }
            context.startActivity(intent)
        }

        // Resetting to -5 means ten more calls raise it back to 5, so the prompt reappears on the
        // eleventh.
        builder.setNegativeButton(R.string.cancel) { _, _ ->
            SPManager.setReview(-5)
        }
        builder.create().show()
    }
}

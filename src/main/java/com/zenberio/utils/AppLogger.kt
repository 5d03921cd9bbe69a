/*
 * Groups stateless helpers for the UI layer, each a thin wrapper over one platform or library
 * call; they share no state and need no call order.
 */
package com.zenberio.utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.snackbar.Snackbar

object AppLogger {
    fun log(tag: String?, msg: String?) {
        // toString turns a null message into the text null instead of dropping the log line.
        Log.i(tag, msg.toString())
    }

    fun logDebug(tag: String?, msg: String?) {
        Log.d(tag, msg.toString())
    }

    fun showSnackbar(view: View, msg: String) {
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show()
    }

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        // A missing service and no active network both count as offline, because comparing a null
        // result with true gives false.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo?.isConnected == true
    }

    fun applyTransition(activity: Activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    fun applyExitTransition(activity: Activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }

    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Falls back to a new unattached View when nothing has focus, so the call never gets a
        // null view.
        val view = activity.currentFocus ?: View(activity)
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Surrounding whitespace is removed, so a field holding only spaces yields an empty string.
     */
    fun getEditableText(editText: EditText): String = editText.text.toString().trim()

    fun showInterstitialAd(activity: Activity) {
        val ad = InterstitialAd(activity)
        ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
        ad.loadAd(AdRequest.Builder().build())
        if (ad.isLoaded()) ad.show()
    }

    fun getAppVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}

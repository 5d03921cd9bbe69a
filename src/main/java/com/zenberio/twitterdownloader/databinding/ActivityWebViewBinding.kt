/*
 * Binding for the web view screen that finds the web view and its two text views once. Any missing
 * id throws while it is being built, and it binds no variables.
 */
package com.zenberio.twitterdownloader.databinding

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.zenberio.twitterdownloader.R

class ActivityWebViewBinding(bindingComponent: DataBindingComponent?, root: View) : BaseBinding(bindingComponent, root) {
    val mWebView: WebView = root.findViewById(R.id.mWebView)!!
    val tvInternet: TextView = root.findViewById(R.id.tvInternet)!!
    val tvRetry: TextView = root.findViewById(R.id.tvRetry)!!
}

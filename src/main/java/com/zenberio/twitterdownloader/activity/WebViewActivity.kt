/*
 * Shows a web page in a JavaScript-enabled WebView, taking the URL from the "term_url" intent
 * extra. onCreate binds the layout and then calls setupWebView, which installs the page listener
 * and tries the first load. loadPage shows the WebView when the network is available, and
 * otherwise shows the no-internet text and retry button. Page start and finish events drive the
 * view model's loading indicator. Back steps through WebView history before leaving the screen.
 */
package com.zenberio.twitterdownloader.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.zenberio.base.BaseActivity
import com.zenberio.di.injection.ViewModelHost
import com.zenberio.twitterdownloader.R
import com.zenberio.twitterdownloader.databinding.ActivityWebViewBinding
import com.zenberio.utils.AppLogger
import com.zenberio.utils.Preferences
import app.viewmodel.MainViewModel
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class WebViewActivity : BaseActivity<MainViewModel>(), HasAndroidInjector, ViewModelHost {

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var prefs: Preferences

    /**
     * Created lazily with the injected factory, so it must not be read before injection has run.
     */
    private val mainViewModel: MainViewModel by viewModels { viewModelFactory }

    private lateinit var binding: ActivityWebViewBinding

    override fun androidInjector(): DispatchingAndroidInjector<Any> = dispatchingAndroidInjector

    override fun getViewModel(): MainViewModel = mainViewModel

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // If the extra is absent, finish() is called but setup continues with an empty url, so
        // every later load is skipped.
        var url = ""
        if (intent != null && intent.hasExtra("term_url")) {
            // hasExtra can be true while the value is null, in which case !! throws.
            url = intent.getStringExtra("term_url")!!
        } else {
            finish()
        }

        binding.mWebView.settings.javaScriptEnabled = true

        binding.mWebView.webViewClient = object : WebViewClient() {
            // Let the WebView itself handle every navigation
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Paired with hideLoading in onPageFinished.
                mainViewModel.showLoading()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mainViewModel.hideLoading()
            }
        }

        if (url.isNotEmpty()) {
            loadPage(url)
        }
        // The listener captures url, so a retry reloads the same address after connectivity
        // returns.
        binding.tvRetry.setOnClickListener {
            if (url.isNotEmpty()) {
                loadPage(url)
            }
        }
    }

    private fun loadPage(url: String) {
        // Callers already skip empty urls, so reaching the else branch normally means there is no
        // network.
        if (AppLogger.isNetworkAvailable(this) && url.isNotEmpty()) {
            binding.mWebView.loadUrl(url, hashMapOf<String, String>())
            binding.mWebView.visibility = View.VISIBLE
            binding.tvInternet.visibility = View.GONE
            binding.tvRetry.visibility = View.GONE
        } else {
            binding.mWebView.visibility = View.GONE
            binding.tvInternet.visibility = View.VISIBLE
            binding.tvRetry.visibility = View.VISIBLE
            mainViewModel.showNoInternet()
        }
    }

    override fun onBackPressed() {
        if (binding.mWebView.canGoBack()) {
            binding.mWebView.goBack()
        } else {
            super.onBackPressed()
            // Runs after super.onBackPressed, once the WebView has no history left to go back
            // through.
            AppLogger.applyExitTransition(this@WebViewActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be assigned here before setupWebView touches its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_web_view)
        setupWebView()
    }
}

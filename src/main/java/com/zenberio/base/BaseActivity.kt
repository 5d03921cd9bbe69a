/*
 * Common base for the app's activities. It injects before the framework's onCreate and then picks
 * a presenter from createPresenter, or failing that from a ViewModelHost. When the presenter is a
 * VideoPlayerPresenter, its messages show as snackbars and its loading flag drives a progress
 * view. The toolbar, navigation, banner and keyboard helpers act on views found by id, and the
 * view lookups do nothing when the layout lacks that id. Storage-permission and settings results
 * for its own request codes are passed to every fragment, nested ones included.
 */
package com.zenberio.base

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.zenberio.di.injection.ViewModelHost
import com.zenberio.presenter.VideoPlayerPresenter
import com.zenberio.twitterdownloader.R
import dagger.android.AndroidInjection

abstract class BaseActivity<P : ViewModel> : AppCompatActivity() {

    /**
     * Set once in onCreate; null when createPresenter gives null and the activity is not a
     * ViewModelHost.
     */
    protected var presenter: P? = null

    /**
     * Subclasses override this to supply their presenter; the default null sends onCreate to the
     * ViewModelHost path.
     */
    open fun createPresenter(): P? = null

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so injected fields are already set when
        // super.onCreate restores fragments that may use them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // an activity without its own presenter (WebViewActivity) shows its host view model's state
        presenter = createPresenter() ?: (this as? ViewModelHost)?.getViewModel() as? P
        (presenter as? VideoPlayerPresenter)?.let { p ->
            p.messageLiveData.observe(this) { Snackbar.make(snackbarAnchor(), it, Snackbar.LENGTH_LONG).show() }
            // Observing before a subclass calls setContentView works because LiveData only
            // delivers once the activity is started. The progress view is looked up on each
            // change, so only layouts with progressLoading react.
            p.loadingLiveData.observe(this) {
                findViewById<View>(R.id.progressLoading)?.visibility = if (it) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Shared body of the icon setters: it sets the drawable, makes the view visible and replaces
     * its click listener. Four setters use ivLeft, so the last one called decides what the left
     * icon does.
     */
    private fun setIcon(id: Int, icon: Int, click: () -> Unit) {
        findViewById<ImageView>(id)?.apply {
            setImageResource(icon)
            visibility = View.VISIBLE
            setOnClickListener { click() }
        }
    }

    fun setLeftIcon(icon: Int, cb: BaseActivityCallback) = setIcon(R.id.ivLeft, icon) { cb.onLeftIconClick() }

    fun setRightIcon(icon: Int, cb: BaseActivityCallback) = setIcon(R.id.ivRight, icon) { cb.onRightIconClick() }

    fun setNavigationIcon(icon: Int, l: ToolbarListener) = setIcon(R.id.ivLeft, icon) { l.onHelpClick() }

    fun setBackIcon(icon: Int, l: BaseActivityListener) = setIcon(R.id.ivLeft, icon) { l.navigateBack() }

    /**
     * Going through onBackPressed keeps the activity's normal back handling.
     */
    fun showBackButton() = setIcon(R.id.ivLeft, R.drawable.ic_back) { onBackPressed() }

    fun setToolbarColor(colorRes: Int) {
        findViewById<View>(R.id.toolbar)?.setBackgroundColor(ContextCompat.getColor(this, colorRes))
    }

    /**
     * The title goes to the custom tvToolbarTitle view, while the subtitle goes to the Toolbar
     * itself; a null subtitle clears it.
     */
    fun setToolbarTitle(titleRes: Int, subtitle: String? = null) {
        findViewById<TextView>(R.id.tvToolbarTitle)?.setText(titleRes)
        findViewById<Toolbar>(R.id.toolbar)?.subtitle = subtitle
    }

    fun showToolbar() {
        findViewById<View>(R.id.toolbar)?.visibility = View.VISIBLE
    }

    /**
     * Shows the toolbar, then clears the search icon, keyboard and subtitle through
     * resetToolbarState.
     */
    fun initToolbar() {
        showToolbar()
        resetToolbarState()
    }

    fun resetToolbarState() {
        hideSearch()
        findViewById<Toolbar>(R.id.toolbar)?.subtitle = null
    }

    /**
     * Hiding search hides ivRight, so an icon set with setRightIcon disappears too.
     */
    fun hideSearch() {
        findViewById<View>(R.id.ivRight)?.visibility = View.GONE
        hideKeyboard()
    }

    fun refreshToolbarMenu() = invalidateOptionsMenu()

    /**
     * Same as setupNavigation, which only makes bottomNavigation visible.
     */
    fun initDrawer() = setupNavigation()

    fun setupNavigation() {
        findViewById<View>(R.id.bottomNavigation)?.visibility = View.VISIBLE
    }

    /**
     * Each call builds and loads a fresh ad request, but only if the layout has adView.
     */
    fun initBanner() {
        findViewById<AdView>(R.id.adView)?.loadAd(AdRequest.Builder().build())
    }

    fun setupStatusBar() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
    }

    /**
     * Asks the input method to hide the keyboard for the decor view's window token, with no flags.
     */
    fun hideKeyboard() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    fun snackbarAnchor(): View = findViewById<View>(android.R.id.content)!!

    /**
     * Checks only the write-storage permission. requestPermission asks under code 1001, the code
     * onRequestPermissionsResult forwards.
     */
    fun hasPermission() = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED

    fun requestPermission() =
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1001)

    /**
     * Shows a long snackbar whose Settings action opens this app's details screen under code 1004,
     * the code onActivityResult forwards.
     */
    fun onPermissionDenied() {
        Snackbar.make(snackbarAnchor(), R.string.lbl_permission_needed, Snackbar.LENGTH_LONG)
            .setAction(R.string.settings) {
                // The app-details settings screen expects a URI with the package scheme and this
                // app's package name.
                val uri = Uri.fromParts("package", packageName, null)
                startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri), 1004)
            }.show()
    }

    // HomeFragment handles 1001 and 1004, which the activity itself asked for
    private fun forEachFragment(fm: FragmentManager, action: (Fragment) -> Unit) {
        // Depth first: each fragment gets the call before its children, so fragments nested inside
        // the nav host are reached too.
        fm.fragments.forEach {
            action(it)
            forEachFragment(it.childFragmentManager, action)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // super runs first, and then every fragment found receives the result, not only the one
        // that asked. Results under any other code stop at super.
        if (requestCode == 1001) forEachFragment(supportFragmentManager) {
            it.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1004) forEachFragment(supportFragmentManager) {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Receivers for the clicks set up by setLeftIcon and setRightIcon.
     */
    interface BaseActivityCallback {
        fun onLeftIconClick()
        fun onRightIconClick()
    }

    interface BaseActivityListener {
        /**
         * By default this presses back only when the implementer is itself an Activity; otherwise
         * it does nothing unless overridden.
         */
        fun navigateBack() {
            (this as? Activity)?.onBackPressed()
        }
    }

    interface ToolbarListener {
        fun onHelpClick()
    }
}

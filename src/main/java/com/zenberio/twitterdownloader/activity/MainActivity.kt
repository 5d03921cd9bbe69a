/*
 * Main screen that hosts the navigation graph with a bottom bar and uses the factory-built
 * MainViewModel as its presenter. It relays that view model's results to Home while Home's view
 * exists. A link shared as plain text is kept until onResume can pass it to Home, then cleared so
 * it is used only once. The activity also gives its fragments their injector.
 */
package com.zenberio.twitterdownloader.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import app.viewmodel.MainViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenberio.base.BaseActivity
import com.zenberio.twitterdownloader.R
import com.zenberio.twitterdownloader.fragment.HomeFragment
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class MainActivity : BaseActivity<MainViewModel>(), HasAndroidInjector {

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Built lazily through the injected factory. The first read comes from createPresenter, after
     * BaseActivity.onCreate has injected viewModelFactory.
     */
    val viewModel: MainViewModel by viewModels { viewModelFactory }

    // a link shared to the app, handed to Home once its view exists
    private var sharedText: String? = null

    override fun androidInjector(): AndroidInjector<Any> = dispatchingAndroidInjector

    override fun createPresenter(): MainViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val navHost = supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        val navController = navHost.navController
        val bottomNavigation = findViewById<BottomNavigationView>(R.id.bottomNavigation)!!
        // singleTop avoids stacking a second copy of the current tab. Popping up to homeFragment,
        // without removing it, leaves only Home under the new tab, so back from any tab returns to
        // Home.
        val navOptions = NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.homeFragment, false).build()
        bottomNavigation.setOnNavigationItemSelectedListener {
            navController.navigate(it.itemId, null, navOptions)
            // Returning true marks the tapped item as selected.
            true
        }
        // With a reselect listener set, tapping the current tab no longer calls the selected
        // listener, so the tab is not navigated again.
        bottomNavigation.setOnNavigationItemReselectedListener { }
        // Keeps the checked tab in step when back or other navigate calls change the screen;
        // destinations with no menu item leave it unchanged.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            bottomNavigation.menu.findItem(destination.id)?.isChecked = true
        }

        // Each observer looks Home up again, so results are dropped while Home has no view; null
        // video info is skipped.
        viewModel.twitterLiveData.observe(this) { if (it != null) homeFragment()?.showVideoInfo(it) }
        viewModel.progressNumLiveData.observe(this) { homeFragment()?.updateProgress(it) }
        // An error only re-enables the download button; its text is not shown here.
        viewModel.errorMsgLiveData.observe(this) { homeFragment()?.enableDownloadButton() }
        // The config fetch starts on every onCreate, including recreation.
        viewModel.fetchAppConfig()

        // Only a fresh launch reads the share intent, so a recreated activity does not fill the
        // link again; a missing EXTRA_TEXT leaves nothing stored.
        if (savedInstanceState == null && intent.action == Intent.ACTION_SEND && intent.type == "text/plain") {
            sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
        }
    }

    override fun onResume() {
        super.onResume()
        // If Home has no view yet, the link stays stored for a later onResume.
        val home = homeFragment() ?: return
        sharedText?.let {
            // Cleared before use so that a later resume does not start the same download again.
            sharedText = null
            home.fillUrlAndDownload(it)
        }
    }

    /**
     * Searches the nav host's child fragments for a HomeFragment that has a view. Casting null to
     * HomeFragment? is allowed, so no match gives null rather than throwing.
     */
    private fun homeFragment() = supportFragmentManager.findFragmentById(R.id.navHostFragment)
        ?.childFragmentManager?.fragments?.firstOrNull { it is HomeFragment && it.view != null } as HomeFragment?
}

/*
 * Checks that the launcher entry opens MainActivity under BaseApplication and that its navigation
 * host settles on the home destination with HomeFragment as the shown fragment.
 */
package com.zenberio.twitterdownloader

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.zenberio.base.BaseApplication
import com.zenberio.twitterdownloader.activity.MainActivity
import com.zenberio.twitterdownloader.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startsIntoHome() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is BaseApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // Runs pending main-thread work so the navigation graph has placed its start destination
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.application is BaseApplication)
        // single fails if the activity holds no NavHostFragment or more than one.
        val host = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()
        assertEquals(R.id.homeFragment, host.navController.currentDestination!!.id)
        assertTrue(host.childFragmentManager.primaryNavigationFragment is HomeFragment)
    }
}

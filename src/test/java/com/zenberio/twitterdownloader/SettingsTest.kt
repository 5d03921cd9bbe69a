/*
 * Robolectric tests drive the Settings screen of MainActivity and the screens it opens
 * (WebViewActivity, the how-to dialog and the comment form) by clicking their views. Each test
 * checks the outcome through started intents, navigation destinations, view visibility, snackbar
 * text and stored files. Each test builds its own activity: settings() reaches the Settings tab
 * through the bottom navigation and can go on to the comment form. Work posted to the main looper
 * runs only when the test idles it, so every click that navigates or shows a message is followed
 * by an idle before the asserts.
 */
package com.zenberio.twitterdownloader

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper.getMainLooper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.viewmodel.MainViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.zenberio.twitterdownloader.activity.MainActivity
import com.zenberio.twitterdownloader.activity.WebViewActivity
import com.zenberio.twitterdownloader.fragment.CommentFragment
import com.zenberio.twitterdownloader.fragment.HowToInfoDialogFragment
import com.zenberio.twitterdownloader.fragment.SettingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    // MainActivity as launched, moved to Settings (or on to Contact us) by the bottom navigation
    private fun settings(contact: Boolean = false): NavHostFragment {
        // setup() takes the activity through create, start and resume, so the navigation host and
        // its first destination exist before the tab is switched.
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        a.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId = R.id.settingFragment
        // Selecting the tab posts the navigation. Idling runs it, so the Settings views, including
        // tvContactUs, exist before the click below.
        shadowOf(getMainLooper()).idle()
        if (contact) a.findViewById<View>(R.id.tvContactUs)!!.performClick()
        // Lets the Contact us navigation finish; without contact there is nothing to run.
        shadowOf(getMainLooper()).idle()
        // Callers read the current screen through this host's
        // childFragmentManager.primaryNavigationFragment and its navController.
        return a.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
    }

    // a snackbar shows once the one before it has gone, so the clock moves on until it does
    private fun assertSnackbar(a: Activity, msg: Int) {
        // 100 polls of 50 ms each give a message up to 5000 ms of looper time to appear before the
        // test fails.
        repeat(100) {
            // Looked up again on every pass; it is null while no snackbar is shown.
            val shown = a.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            if (shown?.text?.toString() == a.getString(msg)) return
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        // The failure message is the awaited text, so a missing or different snackbar reports what
        // was expected.
        fail(a.getString(msg))
    }

    @Test
    fun rowsOpenTheirScreens() {
        val host = settings()
        val a = host.requireActivity()
        // The Settings view model must hold the same Application object the activity runs in.
        assertSame(a.application, (host.childFragmentManager.primaryNavigationFragment as SettingFragment).getViewModel()!!.getApplication())
        assertEquals("Version 1.0", a.findViewById<TextView>(R.id.tvVersion)!!.text.toString())
        // Exactly one ForegroundColorSpan is allowed (single() fails on none or several). It must
        // run from index 19 up to, but not including, 36, which is 17 characters in gray_6.
        val loc = a.findViewById<TextView>(R.id.tvDownloadLocation)!!.text as Spanned
        val span = loc.getSpans(0, loc.length, ForegroundColorSpan::class.java).single()
        assertEquals(listOf(19, 36, a.getColor(R.color.gray_6)),
            listOf(loc.getSpanStart(span), loc.getSpanEnd(span), span.foregroundColor))
        // Each row pairs a view with what its click must start. Terms and privacy open
        // WebViewActivity with a term_url containing that word, the app links start ACTION_VIEW,
        // and sharing starts a chooser.
        val rows = listOf(R.id.tvTerms to "bookmarkterm", R.id.tvPrivacyPolicy to "bookmarkprivacy",
            R.id.tvMoreApp to Intent.ACTION_VIEW, R.id.tvRateApp to Intent.ACTION_VIEW, R.id.tvShareApp to Intent.ACTION_CHOOSER)
        for ((id, expected) in rows) {
            a.findViewById<View>(id)!!.performClick()
            // nextStartedActivity removes and returns the oldest recorded start, so each row is
            // checked against its own click. A row that starts nothing gives null, and the next
            // line throws.
            val i = shadowOf(a).nextStartedActivity
            // An implicit intent is judged by its action alone. An explicit one must name
            // WebViewActivity and carry the row's word in term_url, both compared as one pair.
            if (i.component == null) assertEquals(expected, i.action)
            else assertEquals(WebViewActivity::class.java.name to true,
                i.component!!.className to i.getStringExtra("term_url")!!.contains(expected))
        }
        a.findViewById<View>(R.id.tvHow)!!.performClick()
        shadowOf(getMainLooper()).idle()
        // The how-to dialog belongs to the Settings fragment and must be the only fragment in its
        // childFragmentManager.
        assertTrue(host.childFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.single() is HowToInfoDialogFragment)
        a.findViewById<View>(R.id.tvContactUs)!!.performClick()
        shadowOf(getMainLooper()).idle()
        assertTrue(host.childFragmentManager.primaryNavigationFragment is CommentFragment)
        // The left toolbar icon goes back one step per press: from the form to Settings, then from
        // Settings to Home.
        for (back in listOf(R.id.settingFragment, R.id.homeFragment)) {
            a.findViewById<View>(R.id.ivLeft)!!.performClick()
            shadowOf(getMainLooper()).idle()
            assertEquals(back, host.navController.currentDestination!!.id)
        }
    }

    @Test
    fun webPageOfflineThenRetryOnlineAndBack() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val cm = shadowOf(manager)
        // The default network info is kept so it can be restored before Retry.
        val online = manager.activeNetworkInfo
        // With no active network, the page must open with the web view hidden and the offline text
        // and Retry shown.
        cm.setActiveNetworkInfo(null)
        // The shadow WebView only records loadUrl, so this address is compared, never fetched.
        val url = "https://legal.example/bookmarkterm.html"
        val a = Robolectric.buildActivity(WebViewActivity::class.java,
            Intent(app, WebViewActivity::class.java).putExtra("term_url", url)).setup().get()
        // getViewModel() must return the instance the activity's own ViewModelStore holds for
        // MainViewModel, not a second one.
        assertSame(a.getViewModel(), ViewModelProvider(a, a.viewModelFactory)[MainViewModel::class.java])
        assertNotNull(a.prefs)
        // The order matters: index 0 is the web view, cast below for its shadow.
        val views = listOf(R.id.mWebView, R.id.tvInternet, R.id.tvRetry).map { a.findViewById<View>(it)!! }
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE), views.map { it.visibility })
        // Online again before the click, so Retry's check finds a network.
        cm.setActiveNetworkInfo(online)
        a.findViewById<View>(R.id.tvRetry)!!.performClick()
        // No idle comes between the click and this check, so Retry must switch the views and load
        // the URL within the click itself.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), views.map { it.visibility })
        val web = shadowOf(views[0] as WebView)
        assertEquals(url, web.lastLoadedUrl)
        // With history, Back must step the web view back exactly once and keep the activity open;
        // the pair checks both.
        web.setCanGoBack(true)
        a.onBackPressed()
        assertEquals(1 to false, web.goBackInvocations to a.isFinishing)
        // Without history, Back falls through to the default and finishes the activity.
        web.setCanGoBack(false)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun commentIsStoredThenThanksAndBack() {
        // A fresh folder per run keeps the single-file check below from seeing comments of earlier
        // runs.
        val dir = Files.createTempDirectory("fs").toFile()
        // The local Firestore store reads this property on every collection() call, so comments
        // land in dir/comments.
        System.setProperty("firestore.dir", dir.path)
        try {
            val host = settings(true)
            val a = host.requireActivity()
            // the form's view made again while the fragment lives: one thanks and one back, not two
            val f = host.childFragmentManager.primaryNavigationFragment!!
            // commitNow applies each step at once, so the rebuilt view exists before the fields
            // are filled.
            host.childFragmentManager.beginTransaction().detach(f).commitNow()
            host.childFragmentManager.beginTransaction().attach(f).commitNow()
            val form = mapOf(R.id.etName to "Ann", R.id.etEmail to "ann@mail.example", R.id.etAddress to "Main St", R.id.etCommentBox to "Nice")
            // Found through the activity after the reattach, so these are the new view's fields.
            form.forEach { (id, v) -> a.findViewById<EditText>(id)!!.setText(v) }
            a.findViewById<View>(R.id.tvComment)!!.performClick()
            // The store writes on an io thread, so the loop alternates main-looper idles with real
            // 10 ms sleeps. It tries 301 times, about 3 s, until navigation is back on Settings.
            for (i in 0..300) {
                shadowOf(getMainLooper()).idle()
                if (host.navController.currentDestination!!.id == R.id.settingFragment) break
                Thread.sleep(10)
            }
            // Asserted again because the loop above ends silently when its tries run out.
            assertEquals(R.id.settingFragment, host.navController.currentDestination!!.id)
            assertSnackbar(a, R.string.thank_you_comments)
            // Exactly one file may exist in the collection. Gson reads it back as a Map that must
            // hold the four typed values under these keys.
            val stored = Gson().fromJson(File(dir, "comments").listFiles()!!.single().readText(), Map::class.java)
            assertEquals(mapOf("name" to "Ann", "email" to "ann@mail.example", "address" to "Main St", "comment" to "Nice"), stored)
        } finally {
            // Cleared even when an assert fails, so later tests in the same JVM use the default
            // folder.
            System.clearProperty("firestore.dir")
            dir.deleteRecursively()
        }
    }

    @Test
    fun formSaysWhatIsWrongAndLinksOpen() {
        val host = settings(true)
        val a = host.requireActivity()
        val f = host.childFragmentManager.primaryNavigationFragment as CommentFragment
        val fields = listOf(R.id.etName, R.id.etEmail, R.id.etAddress, R.id.etCommentBox).map { a.findViewById<EditText>(it)!! }
        val cases = listOf(listOf(" ", "a@b.co", "", "x") to R.string.lbl_enter_name,
            listOf("A", "a@b", "", "x") to R.string.lbl_enter_email, listOf("A", "a@b.co", "", " ") to R.string.lbl_enter_comment)
        for ((values, msg) in cases) {
            fields.zip(values).forEach { (e, v) -> e.setText(v) }
            a.findViewById<View>(R.id.tvComment)!!.performClick()
            shadowOf(getMainLooper()).idle()
            // The message is checked twice: as the view model's LiveData value and as the visible
            // snackbar for the same string resource.
            assertEquals(msg, f.getViewModel().messageLiveData.value!!.msg)
            // assertSnackbar also waits out the previous case's snackbar before the new one shows.
            assertSnackbar(a, msg)
        }
        // No case may submit, so the form is still the current destination.
        assertEquals(R.id.commentFragment, host.navController.currentDestination!!.id)
        for ((id, url) in listOf(R.id.tvFace to "facebook.com", R.id.tvTwi to "twitter.com")) {
            a.findViewById<View>(id)!!.performClick()
            // Only the data URI is checked, and only by substring.
            assertTrue(shadowOf(a).nextStartedActivity.data.toString().contains(url))
        }
        a.findViewById<View>(R.id.tvMail)!!.performClick()
        // The mail row starts a chooser. Its EXTRA_INTENT is the real request: ACTION_SENDTO with
        // a bare mailto: URI.
        val mail = shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO to "mailto:", mail.action to mail.dataString)
        // no mail app: the web mail opens
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://mail.google.com/"))
        // From now on, startActivity throws ActivityNotFoundException for any intent nothing
        // resolves, so the mail request fails and the fallback path runs.
        shadowOf(a.application).checkActivities(true)
        // Registers a made-up activity for exactly this web intent so its start succeeds.
        shadowOf(a.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "w"; name = "W" } })
        a.findViewById<View>(R.id.tvMail)!!.performClick()
        assertEquals(web.dataString, shadowOf(a).nextStartedActivity.dataString)
    }
}

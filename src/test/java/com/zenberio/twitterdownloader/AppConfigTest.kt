/*
 * Checks how MainActivity loads the app configuration at start: a stored config reaches the view
 * model's LiveData and marks the first start, being offline skips the read, and a missing or
 * unreadable document leaves the config unset. Each test points the firestore.dir property at a
 * fresh temporary folder whose App/config.json holds the stored document, and removes both
 * afterwards.
 */
package com.zenberio.twitterdownloader

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.zenberio.twitterdownloader.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class AppConfigTest {
    /**
     * Built with each test instance, so every test starts with an empty folder.
     */
    private val dir = Files.createTempDirectory("fs").toFile().also { System.setProperty("firestore.dir", it.path) }

    @After
    fun restore() {
        System.clearProperty("firestore.dir")
        dir.deleteRecursively()
    }

    // starts MainActivity as the launcher does and waits for the App/config read to end
    private fun start(): MainActivity {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Up to 301 rounds of about 10 ms each, leaving early once loading is no longer true.
        for (i in 0..300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (a.viewModel.loadingLiveData.value != true) break
            Thread.sleep(10)
        }
        return a
    }

    @Test
    fun storedConfigReachesLiveDataAndFirstStartIsMarked() {
        File(dir, "App").mkdirs()
        File(dir, "App/config.json").writeText("""{"appCode":"42"}""")
        val a = start()
        assertEquals("42", a.viewModel.appConfigLiveData.value!!.appCode)
        assertEquals(false, a.viewModel.loadingLiveData.value)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tvHowTo)!!.visibility)
        // A second start finds the first start already recorded, so the how-to hint stays hidden.
        assertEquals(View.GONE, start().findViewById<View>(R.id.tvHowTo)!!.visibility)
    }

    @Test
    fun offlineAsksNothingAndMissingOrUnreadableDocumentKeepsLiveData() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val online = manager.activeNetworkInfo
        // Removing the active network makes the start act offline; it is put back before the
        // document rounds.
        shadowOf(manager).setActiveNetworkInfo(null)
        var a = start()
        // the snackbar shows once one left by an earlier test has gone
        val snack = { a.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() }
        repeat(100) { if (snack() == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        assertEquals(a.getString(R.string.msg_no_internet), snack())
        // Null rather than false shows loading never began.
        assertNull(a.viewModel.loadingLiveData.value)
        assertNull(a.viewModel.appConfigLiveData.value)
        shadowOf(manager).setActiveNetworkInfo(online)
        // Round one leaves no document at all; round two turns its path into a folder.
        for (unreadable in listOf(false, true)) {
            // a folder in the document's place makes the read fail, which FailureListener ends
            File(dir, "App/config.json").apply { if (unreadable) mkdirs() }
            a = start()
            assertEquals(false, a.viewModel.loadingLiveData.value)
            assertNull(a.viewModel.appConfigLiveData.value)
        }
    }
}

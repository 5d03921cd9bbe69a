/*
 * Runs the home download flow of MainActivity against a local HTTP server that answers tweet
 * lookups for ids 1, 2 and 4 and serves one photo and one video, with the tweet.api.url property
 * pointed at it. The tests follow a link from the clipboard or a share intent through the checks,
 * the permission request and the media download to the saved row, the player and its delete. until
 * pumps the main looper in 50 ms steps and can also wait for a snackbar text; the server and
 * property are restored after each test.
 */
package com.zenberio.twitterdownloader

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.R.id.snackbar_action
import com.google.android.material.R.id.snackbar_text
import com.sun.net.httpserver.HttpServer
import com.zenberio.twitterdownloader.activity.MainActivity
import com.zenberio.twitterdownloader.activity.VideoPlayerActivity
import com.zenberio.twitterdownloader.fragment.HomeFragment
import com.zenberio.utils.MediaUtils.MediaHelper
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeDownloadTest {
    private val app = RuntimeEnvironment.getApplication()
    private val perm = Manifest.permission.WRITE_EXTERNAL_STORAGE
    /**
     * Fixed byte patterns let the saved files be compared byte for byte with what the server sent.
     */
    private val photo = ByteArray(3000) { it.toByte() }
    private val video = ByteArray(40000) { (it * 7).toByte() }
    /**
     * Port 0 lets the system pick a free port, read back through server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Kept so stop can put back any value set before this test.
     */
    private val oldUrl = System.getProperty("tweet.api.url")
    private val m = "http://127.0.0.1:${server.address.port}/m"
    private val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    @Before
    fun serve() {
        val user = """"user":{"name":"Ann","profile_image_url_https":"$m/a.png"}"""
        val pic = """{"type":"photo","media_url_https":"$m/p.jpg"}"""
        // The video lists an HLS variant before the MP4 one; only v.mp4 is served and expected on
        // disk.
        val mp4 = """{"type":"video","media_url_https":"$m/t.jpg","video_info":{"variants":[""" +
            """{"content_type":"application/x-mpegURL","url":"$m/v.m3u8"},{"content_type":"video/mp4","url":"$m/v.mp4"}]}}"""
        val tweets = mapOf(
            "1" to """{"id":1,"full_text":"Hi #a",$user,"entities":{"media":[$pic]},"extended_entities":{"media":[$pic,$mp4]}}""",
            "2" to """{"id":2,"full_text":"No media",$user}""",
            "4" to """{"id":4,"full_text":"Gone",$user,"extended_entities":{"media":[{"type":"photo","media_url_https":"$m/x.jpg"}]}}""")
        server.createContext("/") { ex ->
            val u = ex.requestURI
            // Media paths are answered from the byte map and lookups by the id query parameter; a
            // null body becomes a 404 with length -1, which sends no body.
            val body = if (u.path != "/1.1/statuses/show.json") mapOf("/m/p.jpg" to photo, "/m/v.mp4" to video)[u.path]
            else tweets[Regex("id=(\\d+)").find(u.query)!!.groupValues[1]]?.toByteArray()
            ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { ex.responseBody.write(it) }
            ex.close()
        }
        server.start()
        System.setProperty("tweet.api.url", "http://127.0.0.1:${server.address.port}/1.1/")
        // Reports ample free storage so the space check passes unless a test lowers it.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000)
    }

    @After
    fun stop() {
        server.stop(0)
        if (oldUrl == null) System.clearProperty("tweet.api.url") else System.setProperty("tweet.api.url", oldUrl)
    }

    // Idles the main looper until cond holds and, when msg is given, a snackbar shows that text.
    private fun until(a: Activity, msg: Int = 0, cond: () -> Boolean = { true }) {
        // Gives up after 500 rounds of 50 ms looper time and a 20 ms sleep.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val shown = a.window.decorView.findViewById<TextView>(snackbar_text)?.text?.toString()
            if (cond() && (msg == 0 || shown == a.getString(msg))) return
            Thread.sleep(20)
        }
        fail("timed out waiting for ${if (msg == 0) "condition" else a.getString(msg)}")
    }

    @Test
    fun downloadsEveryMediaOfATweetSavesItAndPlaysIt() {
        shadowOf(app).grantPermissions(perm)
        val link = "https://twitter.com/ann/status/1"
        app.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("", link))
        val a = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val field = a.requireViewById<EditText>(R.id.etTwitterUrl)
        // The clipboard link is filled in when the screen starts; the test clears it and pastes it
        // back.
        assertEquals(link, field.text.toString())
        field.setText("")
        a.requireViewById<View>(R.id.btnPaste).performClick()
        a.requireViewById<View>(R.id.btnDownload).performClick()
        val dao = (a.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment as HomeFragment).userDao
        // Waits until the row is saved and the play icon is shown.
        until(a) { dao.getUserById("1") != null && a.requireViewById<View>(R.id.ivPlay).isShown }
        val row = dao.getUserById("1")!!
        // The row keeps the author name, text, link, avatar URL and the photo as display URL.
        assertEquals(listOf("Ann", "Hi #a", link, "$m/a.png", "$m/p.jpg"),
            listOf(row.userName, row.text, row.requestUrl, row.profilePicUrl, row.displayUrl))
        // paths are kept in the order the downloads finish
        val files = MediaHelper.toPathList(row.img)!!.map { File(it!!) }.sortedBy { it.name }
        // Only the photo and the MP4 variant are saved; the thumbnail t.jpg and the HLS playlist
        // are not.
        assertEquals(listOf("p.jpg", "v.mp4"), files.map { it.name })
        assertArrayEquals(photo, files[0].readBytes())
        assertArrayEquals(video, files[1].readBytes())
        assertEquals("Ann", a.requireViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.GONE, a.requireViewById<View>(R.id.progressDownload).visibility)

        a.requireViewById<View>(R.id.btnDownload).performClick()
        // A second tap on the same link is refused once its files are on disk.
        until(a, R.string.lbl_already_download)

        a.requireViewById<View>(R.id.btnPlay).performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(VideoPlayerActivity::class.java.name, started.intent.component!!.className)
        // The request code is masked to its low 16 bits, since a fragment's request may carry its
        // index in the upper bits.
        assertEquals(2002, started.requestCode and 0xffff)
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, started.intent).setup().get()
        player.requireViewById<View>(R.id.ivRight).performClick()
        until(player) { ShadowDialog.getLatestDialog() != null }
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.tvDelete).performClick()
        // The player's result is passed back to the activity directly, as the two are not linked
        // by a real task here.
        shadowOf(a).receiveResult(started.intent, shadowOf(player).resultCode, shadowOf(player).resultIntent)
        until(a)
        assertNull(dao.getUserById("1"))
        assertFalse(files[0].exists() || files[1].exists())
    }

    @Test
    fun downloadChecksRunInOrderAndAskForPermission() {
        val a = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val net = cm.activeNetworkInfo
        val field = a.requireViewById<EditText>(R.id.etTwitterUrl)
        val download = a.requireViewById<View>(R.id.btnDownload)
        until(a)
        assertNull(a.window.decorView.findViewById<View>(snackbar_text))
        a.requireViewById<View>(R.id.btnPaste).performClick()
        // Paste with no usable clipboard text reports no content.
        until(a, R.string.lbl_no_content)
        // Checks fire one at a time in this order: free space, empty link, network, non-Twitter
        // host, then permission.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100)
        download.performClick()
        until(a, R.string.lbl_space_not)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000)
        download.performClick()
        until(a, R.string.lbl_twitter_link_error)
        field.setText("https://example.com/ann/status/3")
        shadowOf(cm).setActiveNetworkInfo(null)
        download.performClick()
        until(a, R.string.msg_no_internet)
        shadowOf(cm).setActiveNetworkInfo(net)
        download.performClick()
        until(a, R.string.lbl_twitter_link)
        field.setText("https://twitter.com/ann/status/3")
        download.performClick()
        // A valid link without storage permission asks for it with request code 1001.
        assertEquals(1001, shadowOf(a).lastRequestedPermission.requestCode)
        a.onRequestPermissionsResult(1001, arrayOf(perm), intArrayOf(PackageManager.PERMISSION_DENIED))
        until(a, R.string.lbl_permission_needed)
        // The snackbar action starts an activity for result with request code 1004; coming back
        // with the permission granted resumes the download.
        a.window.decorView.requireViewById<View>(snackbar_action).performClick()
        val settings = shadowOf(a).nextStartedActivityForResult
        assertEquals(1004, settings.requestCode)
        shadowOf(app).grantPermissions(perm)
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        // the lookup of a tweet the server does not know fails and gives the button back
        until(a, R.string.lbl_api_error_msg) { download.isEnabled }
    }

    @Test
    fun failedMediaDownloadAndTweetWithoutMedia() {
        shadowOf(app).grantPermissions(perm)
        val a = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val download = a.requireViewById<View>(R.id.btnDownload)
        a.requireViewById<EditText>(R.id.etTwitterUrl).setText("https://twitter.com/ann/status/4")
        download.performClick()
        // Tweet 4's photo gets a 404, so the download fails, the button comes back and no row is
        // saved.
        until(a, R.string.lbl_file_download) { download.isEnabled }
        a.requireViewById<EditText>(R.id.etTwitterUrl).setText("https://twitter.com/ann/status/2")
        download.performClick()
        // Tweet 2 has no media and is reported as empty.
        until(a, R.string.lbl_empty_data) { download.isEnabled }
        assertNull((a.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment as HomeFragment).userDao.getUserById("4"))
    }

    @Test
    fun sharedLinkDownloadsOncePermissionIsGranted() {
        app.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("", "copied"))
        val link = "https://twitter.com/ann/status/1"
        // Starts the screen from a shared text link while the clipboard holds other text, so the
        // shared link must win.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
        val a = Robolectric.buildActivity(MainActivity::class.java, send).setup().get()
        // Without the permission the shared link asks for it at once.
        assertEquals(1001, shadowOf(a).lastRequestedPermission.requestCode)
        shadowOf(app).grantPermissions(perm)
        a.onRequestPermissionsResult(1001, arrayOf(perm), intArrayOf(PackageManager.PERMISSION_GRANTED))
        until(a) { (a.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment as HomeFragment).userDao.getUserById("1")?.requestUrl == link }
        // The field shows the shared link, not the clipboard text.
        assertEquals(link, a.requireViewById<EditText>(R.id.etTwitterUrl).text.toString())
    }
}

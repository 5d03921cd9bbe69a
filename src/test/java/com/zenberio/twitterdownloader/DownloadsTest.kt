/*
 * Drives the Downloads screen with two saved posts, one holding one file and one holding two, and
 * checks list order, the row menu, the player round trip, selection mode and menu actions against
 * database rows and files on disk. open inserts both rows through the fragment's userDao and waits
 * for two list rows; until pumps the main looper in 10 ms steps because the list refreshes
 * asynchronously.
 */
package com.zenberio.twitterdownloader

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenberio.data.models.User
import com.zenberio.twitterdownloader.activity.MainActivity
import com.zenberio.twitterdownloader.activity.VideoPlayerActivity
import com.zenberio.twitterdownloader.fragment.DownloadFragment
import com.zenberio.twitterdownloader.fragment.PostMenuDialogFragment
import com.zenberio.utils.MediaUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    private lateinit var act: MainActivity
    private lateinit var frag: DownloadFragment
    private lateinit var rv: RecyclerView
    /**
     * Files per saved row: index 0 holds row 1's single file, index 1 row 2's two files.
     */
    private lateinit var files: List<List<File>>

    // Opens Downloads from the bottom navigation and saves rows "1" (one file) and "2" (two files).
    @Before
    fun open() {
        act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        act.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId = R.id.downloadFragment
        // Lets the switch to Downloads settle before the fragment is looked up.
        until { true }
        val host = act.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()
        frag = host.childFragmentManager.primaryNavigationFragment as DownloadFragment
        rv = act.findViewById(R.id.rvUserList)!!
        // on a device the Downloads folder lies under external storage (FileProvider's external-path)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Twitter")
        dir.mkdirs()
        // Gives row i the files i-1.jpg to i-i.jpg, so row 1 owns 1-1.jpg and row 2 owns 2-1.jpg
        // and 2-2.jpg.
        files = (1..2).map { i -> (1..i).map { File(dir, "$i-$it.jpg").apply { writeText("x") } } }
        files.forEachIndexed { i, f ->
            frag.userDao.insert(User("${i + 1}", userName = "u${i + 1}", text = "Nice #a and #b!",
                requestUrl = "https://twitter.com/u/status/${i + 1}", img = MediaUtils.encodeImages(f.map { it.path })))
        }
        until { rv.childCount == 2 }
    }

    private fun until(cond: () -> Boolean) {
        // Waits at most 301 rounds of 10 ms looper time plus a 10 ms sleep, then fails the test.
        for (i in 0..300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (cond()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun listsLastSavedFirstAndDeletes() {
        val name = { i: Int -> rv.getChildAt(i).findViewById<TextView>(R.id.tvName)!!.text.toString() }
        // Row 2 was inserted last and is listed first.
        assertEquals(listOf("u2", "u1"), listOf(name(0), name(1)))
        rv.getChildAt(0).findViewById<View>(R.id.ivMore)!!.performClick()
        until { frag.childFragmentManager.fragments.any { it is PostMenuDialogFragment } }
        (frag.childFragmentManager.fragments.single() as PostMenuDialogFragment).requireView()
            .findViewById<View>(R.id.tvDelete)!!.performClick()
        // The delete item removes the database row and every file of that row, leaving the other
        // row's file alone.
        until { rv.childCount == 1 }
        assertEquals("u1", name(0))
        assertNull(frag.userDao.getUserById("2"))
        assertTrue(files[1].none { it.exists() } && files[0][0].exists())
        // a tap plays the row; the player's delete comes back as its result
        rv.getChildAt(0).performClick()
        val play = shadowOf(act).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, play.component!!.className)
        val user = play.getParcelableExtra<User>("video_url")!!
        // The player gets the tapped row and its list position, here 0 for the only remaining row.
        assertEquals("1" to 0, user.id to play.getIntExtra("update_pos", -1))
        shadowOf(act).receiveResult(play, Activity.RESULT_OK,
            Intent().putExtra("back_update_user", user).putExtra("back_update_pos", 0))
        // With its last row gone the list hides and the empty message shows.
        until { rv.visibility == View.GONE }
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.tvEmpty)!!.visibility)
        assertTrue(frag.userDao.getUserById("1") == null && !files[0][0].exists())
    }

    @Test
    fun selectionMode() {
        val bar = act.findViewById<View>(R.id.selectionBar)!!
        val cb = { i: Int -> rv.getChildAt(i).findViewById<CheckBox>(R.id.cbMenu)!! }
        // Reads the filter of rows 2 and 1 in that order; a deleted row drops out.
        val filters = { listOf("2", "1").mapNotNull { frag.userDao.getUserById(it)?.filter } }
        assertEquals(View.GONE, bar.visibility)
        rv.getChildAt(0).performLongClick()
        until { cb(0).visibility == View.VISIBLE }
        // In this test a filter of 0 goes with no selection mode, 1 with a shown checkbox and 2
        // with a checked one.
        assertEquals(View.VISIBLE to listOf(1, 1), bar.visibility to filters())
        act.findViewById<View>(R.id.ivCancel)!!.performClick()
        until { cb(0).visibility == View.GONE }
        assertEquals(View.GONE to listOf(0, 0), bar.visibility to filters())
        rv.getChildAt(1).findViewById<View>(R.id.tvText)!!.performLongClick()
        until { cb(1).visibility == View.VISIBLE }
        val toggle = act.findViewById<View>(R.id.ivToolbarInnerRight)!!
        // The toolbar toggle checks every row on the first press and clears them all on the
        // second.
        toggle.performClick()
        until { cb(0).isChecked && cb(1).isChecked }
        assertEquals(listOf(2, 2), filters())
        toggle.performClick()
        until { !cb(0).isChecked && !cb(1).isChecked }
        assertEquals(listOf(1, 1), filters())
        // Checking only the lower row, which is row 1, makes the delete remove just that row's
        // file.
        cb(1).performClick()
        act.findViewById<View>(R.id.ivDelete)!!.performClick()
        until { rv.childCount == 1 }
        assertTrue(files[1].all { it.exists() } && !files[0][0].exists())
        until { bar.visibility == View.GONE && cb(0).visibility == View.GONE }
        assertEquals(listOf(0), filters())
    }

    @Test
    fun menuActionsAndMissingFiles() {
        // True when any view in the window shows the given string resource.
        val shown = { s: Int ->
            ArrayList<View>().also { act.window.decorView.findViewsWithText(it, act.getString(s), View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()
        }
        val clip = { act.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString() }
        // Opens the top row's menu, taps the item with the given id and waits until the dialog has
        // gone.
        val menu = { id: Int ->
            rv.getChildAt(0).findViewById<View>(R.id.ivMore)!!.performClick()
            until { frag.childFragmentManager.fragments.any { it is PostMenuDialogFragment } }
            (frag.childFragmentManager.fragments.single() as PostMenuDialogFragment).requireView().findViewById<View>(id)!!.performClick()
            until { frag.childFragmentManager.fragments.isEmpty() }
        }
        menu(R.id.tvShare)
        val chooser = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The top row is row 2, so the share carries both its files and the post text, a blank
        // line, then its request URL.
        assertEquals(2, share.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)
        assertEquals("Nice #a and #b!\n\nhttps://twitter.com/u/status/2", share.getStringExtra(Intent.EXTRA_TEXT))
        menu(R.id.tvRepost)
        // Repost finds no Twitter app here, so it only shows a message and starts nothing.
        until { shown(R.string.lbl_twitter_not_install) }
        assertNull(shadowOf(act).nextStartedActivity)
        menu(R.id.tvCopyUrl)
        assertEquals("https://twitter.com/u/status/2", clip())
        menu(R.id.tvCopyTag)
        // Each hashtag of the post text is copied followed by a space, with the trailing !
        // dropped.
        assertEquals("#a #b ", clip())
        until { shown(R.string.lbl_hashtags_copy) }
        menu(R.id.tvTwitter)
        assertEquals(Uri.parse("https://twitter.com/u/status/2"), shadowOf(act).nextStartedActivity.data)
        // With row 2's files removed, a tap reports the missing file instead of opening the
        // player.
        files[1].forEach { it.delete() }
        rv.getChildAt(0).performClick()
        until { shown(R.string.lbl_file_not_exit) }
        assertNull(shadowOf(act).nextStartedActivity)
        // a post without text copies nothing
        frag.userDao.insert(User("3", userName = "u3", img = MediaUtils.encodeImages(files[0].map { it.path })))
        until { rv.childCount == 3 }
        menu(R.id.tvCopyTag)
        // Row 3 is now on top; the earlier tags are still on the clipboard.
        assertEquals("#a #b ", clip())
    }
}

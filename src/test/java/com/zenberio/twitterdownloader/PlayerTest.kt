/*
 * Checks VideoPlayerActivity opened as Downloads opens it, with a User under video_url and list
 * position 3. One test follows the page counter and the image or video page for each file; the
 * other deletes through the post menu and checks that delete, the left toolbar icon and back all
 * finish with RESULT_OK, the delete handing the row and position back.
 */
package com.zenberio.twitterdownloader

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.viewpager.widget.ViewPager
import com.zenberio.data.models.User
import com.zenberio.twitterdownloader.activity.VideoPlayerActivity
import com.zenberio.twitterdownloader.fragment.PostMenuDialogFragment
import com.zenberio.utils.MediaUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    /**
     * Set by open, so a test can compare the row the player hands back.
     */
    private lateinit var user: User

    // Opens the player as Downloads does, on a saved row with the given files at list position 3.
    private fun open(vararg names: String): VideoPlayerActivity {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Twitter")
        dir.mkdirs()
        // Each named file is created under Downloads/Twitter so its path exists.
        val paths = names.map { File(dir, it).apply { writeText("x") }.path }
        user = User("7", userName = "u", text = "Hi #a", requestUrl = "https://twitter.com/u/status/7",
            img = MediaUtils.encodeImages(paths))
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity::class.java)
            .putExtra("video_url", user).putExtra("update_pos", 3)
        return Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun counterFollowsPages() {
        val act = open("a.jpg", "b.mp4")
        val counter = act.findViewById<TextView>(R.id.pagerIndicator)!!
        // Two files give a shown counter that starts at 1/2.
        assertEquals("1/2" to View.VISIBLE, counter.text.toString() to counter.visibility)
        val pager = act.findViewById<ViewPager>(R.id.viewPager)!!
        // Jumps without animation so the counter updates on the next idle.
        pager.setCurrentItem(1, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2/2", counter.text.toString())
        // an image page and a video page
        assertEquals(View.VISIBLE, pager.getChildAt(0).findViewById<View>(R.id.imgPostDetails)!!.visibility)
        val video = pager.getChildAt(1).findViewById<VideoView>(R.id.vvPlayer)!!
        // On a .mp4 page the video holder shows and the image view hides.
        assertEquals(View.VISIBLE to View.GONE, (video.parent as View).visibility to pager.getChildAt(1).findViewById<View>(R.id.imgPostDetails)!!.visibility)
        assertTrue(shadowOf(video).videoPath.endsWith("b.mp4"))
    }

    @Test
    fun menuDeleteAndBackResults() {
        var act = open("a.mp4")
        // A single file hides the counter.
        assertEquals(View.GONE, act.findViewById<View>(R.id.pagerIndicator)!!.visibility)
        // With one video the toolbar background is black_1.
        assertEquals(act.getColor(R.color.black_1), (act.findViewById<View>(R.id.toolbar)!!.background as ColorDrawable).color)
        act.findViewById<View>(R.id.ivRight)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        act.supportFragmentManager.fragments.filterIsInstance<PostMenuDialogFragment>().single().requireView()
            .findViewById<View>(R.id.tvDelete)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val result = shadowOf(act).resultIntent
        assertTrue(act.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        // The position given as update_pos comes back unchanged as back_update_pos.
        assertEquals(user to 3, result.getParcelableExtra<User>("back_update_user") to result.getIntExtra("back_update_pos", -1))
        act = open("a.jpg")
        // The left icon and the back key also finish with RESULT_OK; only their result code is
        // checked.
        act.findViewById<View>(R.id.ivLeft)!!.performClick()
        assertTrue(act.isFinishing && shadowOf(act).resultCode == Activity.RESULT_OK)
        act = open("a.jpg")
        act.onBackPressed()
        assertTrue(act.isFinishing && shadowOf(act).resultCode == Activity.RESULT_OK)
    }
}

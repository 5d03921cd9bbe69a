/*
 * Shows the media of one saved post, passed in the launching intent under "video_url", by
 * splitting its img string into paths and paging through them in a ViewPager with a position
 * indicator. The toolbar's more icon opens PostMenuDialogFragment, whose clicks return through
 * onPostMenuItemClick and branch into share, repost, copy, open or delete actions. Every exit path
 * sets RESULT_OK, but only the delete path attaches data, so the caller can tell a removal from a
 * plain close. onCreate must inflate the binding before loadIntentImages runs, because the pager
 * setup writes to binding views.
 */
package com.zenberio.twitterdownloader.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager
import app.db.dao.UserDao
import com.zenberio.presenter.VideoPlayerPresenter
import com.zenberio.twitterdownloader.databinding.ActivityVideoPlayerBinding
import com.zenberio.utils.AppLogger
import com.zenberio.utils.MediaUtils
import com.zenberio.base.BaseActivity
import com.zenberio.data.models.User
import com.zenberio.twitterdownloader.R
import com.zenberio.twitterdownloader.adapters.ImageViewerPagerAdapter
import com.zenberio.twitterdownloader.fragment.PostMenuDialogFragment
import java.io.File
import java.util.regex.Pattern
import javax.inject.Inject

class VideoPlayerActivity : BaseActivity<VideoPlayerPresenter>(), BaseActivity.BaseActivityCallback,
    BaseActivity.BaseActivityListener, PostMenuDialogFragment.PostMenuListener, ImageViewerPagerAdapter.ImageViewerListener,
    ViewPager.OnPageChangeListener {

    @Inject
    lateinit var userDao: UserDao

    private val TAG = VideoPlayerActivity::class.java.simpleName
    private lateinit var binding: ActivityVideoPlayerBinding

    override fun onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity, so the caller
        // receives it.
        setResult(Activity.RESULT_OK, null)
        super.onBackPressed()
        AppLogger.applyExitTransition(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_player)
        loadIntentImages()
        setupToolbar()
    }

    /**
     * Taps on a page are ignored on this screen.
     */
    override fun onImageClicked(imagesArray: List<String?>?, pos: Int) {}

    /**
     * The clicked view's id picks the action, and ids not listed here do nothing; share and repost
     * both go through shareMedia and differ only by the repost flag.
     */
    override fun onPostMenuItemClick(data: User, view: View, position: Int) {
        when (view.id) {
            R.id.tvShare -> shareMedia(data, false)
            R.id.tvRepost -> shareMedia(data, true)
            R.id.tvCopyUrl -> copyUrl(data.requestUrl)
            R.id.tvCopyTag -> copyHashtags(data.text)
            R.id.tvTwitter -> openInTwitter(data.requestUrl)
            R.id.tvDelete -> deleteUser(data, position)
        }
    }

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // The indicator is refreshed on every scroll callback using the leftmost visible page, so
        // it only changes once that page becomes current; this listener is registered only when
        // there is more than one image.
        updatePageIndicator(position)
    }

    // Toolbar back icon
    override fun onLeftIconClick() {
        setResult(Activity.RESULT_OK, null)
        finish()
        AppLogger.applyExitTransition(this)
    }

    // Toolbar "more" icon
    override fun onRightIconClick() {
        // Reads the same extras the launcher supplied; "update_pos" falls back to -1, and a
        // missing user throws at the !!.
        val user = intent.extras?.getParcelable<User>("video_url")
        val pos: Int = intent.getIntExtra("update_pos", -1)
        showPostMenu(user!!, pos)
    }

    private fun copyHashtags(tag: String?) {
        try {
            var hashtags = ""
            // For example, the text "Nice #cat and #dog_2" yields "#cat #dog_2 " with a trailing
            // space. Null text throws at tag!!, and the catch only logs it, so nothing is copied
            // and no snackbar appears.
            val pattern = Pattern.compile("(#\\w+)")
            val match = pattern.matcher(tag!!)
            while (match.find()) {
                hashtags += match.group(1)?.plus(" ")
            }
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("default", hashtags)
            clipboard.setPrimaryClip(clip)
            AppLogger.showSnackbar(snackbarAnchor(), getString(R.string.lbl_hashtags_copy))
            AppLogger.log(TAG, hashtags)
        } catch (e: Exception) {
            AppLogger.log(TAG, e.message.toString())
        }
    }

    private fun copyUrl(url: String?) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("default", url)
        clipboard.setPrimaryClip(clip)
        AppLogger.showSnackbar(snackbarAnchor(), getString(R.string.lbl_url_copy))
    }

    /**
     * Nothing is deleted here: the user and position are handed back under the "back_update_*"
     * keys so the caller can remove the item, and the position may be -1 if none was passed in.
     */
    private fun deleteUser(data: User, position: Int) {
        try {
            val returnIntent = Intent()
            returnIntent.putExtra("back_update_user", data)
            returnIntent.putExtra("back_update_pos", position)
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        } catch (e: Exception) {
            Log.e(TAG, e.message!!)
        }
    }

    private fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is what produces false.
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun loadIntentImages() {
        val item = intent.extras?.getParcelable<User>("video_url")
        // Throws if the extra or its img is null.
        setupImagePager(item?.img!!)
    }

    private fun openInTwitter(url: String?) {
        try {
            // Any failure to start the view intent, such as no handler for the URL, shows the same
            // not-installed message whatever the cause.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        } catch (e: Exception) {
            AppLogger.showSnackbar(snackbarAnchor(), getString(R.string.lbl_twitter_not_install))
        }
    }

    private fun setupToolbar() {
        setLeftIcon(R.drawable.ic_back, this)
        setRightIcon(R.drawable.ic_more, this)
        setToolbarColor(R.color.black_1)
    }

    private fun showPostMenu(data: User, position: Int) {
        val fragment = PostMenuDialogFragment()
        fragment.setPostMenuListener(this)
        val bundle = Bundle()
        // The dialog receives the post and its position as arguments, and this activity is set as
        // its listener so that menu clicks reach onPostMenuItemClick.
        bundle.putParcelable("update_user", data)
        bundle.putInt("update_pos", position)
        fragment.arguments = bundle
        fragment.show(supportFragmentManager, fragment.tag)
    }

    override fun createPresenter(): VideoPlayerPresenter {
        return VideoPlayerPresenter(application)
    }

    private fun setupImagePager(imgs: String) {
        val imgArraylist = MediaUtils.MediaHelper.toPathList(imgs)
        // An empty list leaves the pager and indicator at their layout visibility; a null result
        // throws at the !!.
        if (imgArraylist!!.isNotEmpty()) {
            binding.viewPager.visibility = View.VISIBLE
            binding.pagerIndicator.visibility = View.VISIBLE
            val adapter = ImageViewerPagerAdapter(this, imgArraylist, this)
            binding.viewPager.adapter = adapter

            // With a single image, the indicator is hidden and no page listener is added, so
            // updatePageIndicator never runs.
            if (imgArraylist.size == 1) binding.pagerIndicator.visibility = View.GONE
            else {
                binding.viewPager.addOnPageChangeListener(this)
                binding.viewPager.currentItem = 0
                updatePageIndicator(0)
            }
        }
    }

    private fun shareMedia(data: User, repost: Boolean) {
        try {
            val arrayList = ArrayList<Uri>()
            val paths = MediaUtils.MediaHelper.toPathList(data.img)
            if (paths != null) {
                for (path in paths) {
                    val file = File(path!!)
                    // Only paths whose files still exist are shared, and missing ones are skipped;
                    // if none remain, the file-not-found snackbar is shown instead.
                    if (file.exists()) {
                        arrayList.add(MediaUtils.MediaHelper.getFileUri(this, file))
                    }
                }
            }
            if (arrayList.isNotEmpty()) {
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND_MULTIPLE
                    type = "*/*"
                    putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList)
                }
                // A repost is restricted to the Twitter package and grants read access to the
                // URIs. A plain share instead adds the post text and request URL, separated by a
                // blank line, and lets the user pick any app.
                if (repost) {
                    val appInstalled = isPackageInstalled("com.twitter.android", packageManager)
                    if (appInstalled) {
                        shareIntent.setPackage("com.twitter.android")
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(Intent.createChooser(shareIntent, getString(R.string.lbl_share_app)))
                    } else AppLogger.showSnackbar(snackbarAnchor(), getString(R.string.lbl_twitter_not_install))
                } else {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "${data.text}\n\n${data.requestUrl}")
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.lbl_share_app)))
                }
            } else AppLogger.showSnackbar(snackbarAnchor(), getString(R.string.lbl_file_not_exit))
        } catch (e: Exception) {
            Log.e(TAG, e.message!!)
        }
    }

    private fun updatePageIndicator(position: Int) {
        // For example, position 0 with three images passes "1" and "3" to lbl_img_count. The cast
        // relies on the adapter that setupImagePager installed.
        binding.pagerIndicator.text = getString(
            R.string.lbl_img_count,
            (position + 1).toString(),
            (binding.viewPager.adapter as ImageViewerPagerAdapter).count.toString()
        )
    }
}

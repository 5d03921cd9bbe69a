/*
 * Shows the stored User records from userDao in a list and lets the person play, share, copy, open
 * in a browser or app, or delete each one. Records flow from the observed userDao.getAllUsers()
 * result, reversed, into PostItemListAdapter, whose taps come back through onItemClick and
 * onItemLongClick. The more button opens PostMenuDialogFragment, which reports the chosen action
 * through onPostMenuItemClick. Selection mode is held in binding.isSelectionMode and mirrored by
 * calls to userDao.setFilter with 0, 1 or 2. The player is started with request code 2001, and
 * when it returns RESULT_OK, onActivityResult deletes the user it names.
 */
package com.zenberio.twitterdownloader.fragment

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.zenberio.base.BaseActivity
import com.zenberio.base.BaseFragment
import com.zenberio.core.PostListeners
import com.zenberio.presenter.VideoPlayerPresenter
import com.zenberio.data.models.User
import app.db.dao.UserDao
import com.zenberio.twitterdownloader.R
import com.zenberio.twitterdownloader.activity.VideoPlayerActivity
import com.zenberio.twitterdownloader.adapters.PostItemListAdapter
import com.zenberio.twitterdownloader.databinding.FragmentDownloadBinding
import com.zenberio.mvp.view.DownloadView
import com.zenberio.utils.AppLogger
import com.zenberio.utils.MediaUtils
import java.io.File
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.inject.Inject

/**
 * Acts as both the item listener and the menu listener, and setupViews registers it with the
 * adapter for both roles.
 */
class DownloadFragment : BaseFragment<VideoPlayerPresenter>(), DownloadView,
    PostListeners.ItemListener<User>, PostMenuDialogFragment.PostMenuListener, PostListeners.MenuListener<User> {

    // region Variables
    private lateinit var binding: FragmentDownloadBinding
    private val TAG = DownloadFragment::class.java.simpleName
    // endregion

    // region Inject
    @Inject
    lateinit var userDao: UserDao
    // endregion

    // region Overrides

    override fun createPresenter(): VideoPlayerPresenter {
        // The presenter is built from the host's Application, so the fragment must be attached
        // before this runs.
        return VideoPlayerPresenter(requireActivity().application)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_download,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews observes with viewLifecycleOwner, so it can only run once the view exists,
        // which is why it is called here and not in onCreateView.
        setupViews()
        setupToolbar()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLogger.logDebug(TAG, "onActivityResult")
        // 2001 is the request code used when the video player is started
        if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK) {
                data?.let {
                    // The result must carry back_update_user. If back_update_pos is missing, the
                    // position becomes -1 and deleteUser skips removing the row from the adapter.
                    val user = it.getParcelableExtra<User>("back_update_user")!!
                    val position = it.getIntExtra("back_update_pos", -1)
                    deleteUser(user, position)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    // endregion

    // region Bindings
    override fun onItemClick(layout: View, data: User, position: Int) {
        // The tapped child view decides the action, and any view other than the checkbox or more
        // button plays the video.
        when (layout.id) {
            R.id.cbMenu -> {
                // taps on the selection checkbox need no action here
            }
            R.id.ivMore -> {
                showPostMenu(data, position)
            }
            else -> playVideo(data, position)
        }
    }

    override fun onItemLongClick(layout: View, data: User, position: Int) {
        // A long press on any row enters selection mode with filter 1, and the Cancel button later
        // puts the filter back to 0.
        binding.isSelectionMode = true
        userDao.setFilter(1)
    }

    override fun onPostMenuItemClick(data: User, view: View, position: Int) {
        // Repost and Share both go to shareMedia. The flag decides whether the intent is limited
        // to the Twitter app or goes to the general chooser with text.
        when (view.id) {
            R.id.tvRepost -> {
                shareMedia(data, true)
            }
            R.id.tvCopyUrl -> {
                copyUrl(data.requestUrl)
            }
            R.id.tvCopyTag -> {
                copyHashtags(data.text)
            }
            R.id.tvTwitter -> {
                openInTwitter(data.requestUrl)
            }
            R.id.tvShare -> {
                shareMedia(data, false)
            }
            R.id.tvDelete -> {
                deleteUser(data, position)
            }
        }
    }
    //endregion

    // region Functions
    private fun setupViews() {
        // The view always starts outside selection mode, and the filter is reset to 0 just below.
        binding.isSelectionMode = false
        val adapter = PostItemListAdapter()
        binding.rvUserList.adapter = adapter
        adapter.setItemListener(this)
        adapter.setMenuListener(this)

        userDao.getAllUsers().observe(viewLifecycleOwner) {
            // The empty state is set from the raw emission before any reordering, so an empty list
            // shows it.
            binding.isEmptyState = it.isEmpty()
            // reverse() works in place on the emitted list itself, so [A, B, C] reaches the
            // adapter as [C, B, A]. The cast requires the emission to be an ArrayList.
            val sortedList = it as ArrayList<User>
            sortedList.reverse()
            adapter.setItems(sortedList)
        }

        userDao.setFilter(0)

        binding.ivCancel.setOnClickListener {
            binding.isSelectionMode = false
            userDao.setFilter(0)
        }

        binding.ivToolbarInnerRight.setOnClickListener {
            // The layout starts the tag at tag_showing, so the first tap selects all (2), the next none (1).
            if (binding.ivToolbarInnerRight.tag == getString(R.string.tag_showing)) {
                binding.ivToolbarInnerRight.tag = getString(R.string.tag_hidden)
                userDao.setFilter(2)
            } else {
                binding.ivToolbarInnerRight.tag = getString(R.string.tag_showing)
                userDao.setFilter(1)
            }
        }

        binding.ivDelete.setOnClickListener {
            // getSelectedItems returns entries whose values are the selected users.
            val selectedItems = (binding.rvUserList.adapter as PostItemListAdapter).getSelectedItems()
            if (selectedItems.isNotEmpty()) {
                for (entry in selectedItems) {
                    // -1 is passed so no adapter row is removed by index during the loop. Removing
                    // rows by index inside the loop would shift the positions of the rows still to
                    // be removed.
                    deleteUser(entry.value, -1)
                }
                // Clicking Cancel programmatically leaves selection mode and resets the filter to
                // 0, and it only happens when at least one item was deleted.
                binding.ivCancel.performClick()
            }
        }

    }

    private fun playVideo(user: User, position: Int) {
        try {
            // Files that were never downloaded are not opened, and only a snackbar is shown.
            if (!MediaUtils.MediaHelper.isDownloaded(user)) {
                AppLogger.showSnackbar(view!!, getString(R.string.lbl_file_not_exit))
                return
            }
            Intent(activity!!, VideoPlayerActivity::class.java).also {
                // The whole User parcel is sent under video_url together with its list position.
                // The position comes back as back_update_pos in onActivityResult.
                it.putExtra("video_url", user)
                it.putExtra("update_pos", position)
                startActivityForResult(it, 2001)
                AppLogger.applyTransition(activity!!)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message!!)
        }
    }

    private fun copyHashtags(str: String?) {
        try {
            var hashTags = ""
            // Each match of # followed by word characters is appended with a trailing space. For
            // example, "hi #a and #b_2!" gives "#a #b_2 ", and text with no tags copies an empty
            // string.
            val matcher: Matcher = Pattern.compile("(#\\w+)").matcher(str!!)
            while (matcher.find()) {
                hashTags += matcher.group(1)?.plus(" ")
            }

            val clipboard = context!!.getSystemService(
                Context.CLIPBOARD_SERVICE
            ) as ClipboardManager
            val clip = ClipData.newPlainText("default", hashTags)
            clipboard.setPrimaryClip(clip)
            AppLogger.showSnackbar(view!!, getString(R.string.lbl_hashtags_copy))
            AppLogger.logDebug(TAG, hashTags)
        } catch (e: Exception) {
            // A null text makes str!! throw, and the exception lands here, so nothing is copied
            // and only a debug log is written.
            AppLogger.logDebug(TAG, e.message.toString())
        }
    }

    private fun copyUrl(url: String?) {
        // Unlike copyHashtags, this has no try block, so a missing context or view throws to the
        // caller.
        val clipboard = context!!.getSystemService(
            Context.CLIPBOARD_SERVICE
        ) as ClipboardManager
        val clip = ClipData.newPlainText("default", url)
        clipboard.setPrimaryClip(clip)
        AppLogger.showSnackbar(view!!, getString(R.string.lbl_url_copy))
    }

    private fun openInTwitter(url: String?) {
        try {
            // Any failure to start the VIEW intent, such as no app able to handle the URL, shows
            // the not-installed message.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (ex: Exception) {
            AppLogger.showSnackbar(view!!, getString(R.string.lbl_twitter_not_install))
        }
    }

    private fun deleteUser(user: User, position: Int) {
        try {
            // The order of steps is the database record first, then the adapter row when the
            // position is known, then the media files. An exception at any step skips the steps
            // after it and is only logged.
            userDao.delete(user)
            if (position != -1) {
                (binding.rvUserList.adapter as PostItemListAdapter).removeItem(position)
            }
            // toPathList may return null, and then no files are touched. Only paths that exist on
            // disk are deleted.
            val paths = MediaUtils.MediaHelper.toPathList(user.img)
            paths?.let { pathList ->
                pathList.forEach {
                    File(it!!).also {
                        if (it.exists()) it.delete()
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message!!)
        }
    }

    private fun setupToolbar() {
        (activity as BaseActivity<*>).setToolbarTitle(R.string.app_name, null)
        (activity as BaseActivity<*>).showBackButton()
        (activity as BaseActivity<*>).setupStatusBar()
        (activity as BaseActivity<*>).setupNavigation()
        (activity as BaseActivity<*>).hideKeyboard()
    }

    private fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for a package that is absent, and that
            // exception is turned into false.
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun showPostMenu(user: User, position: Int) {
        PostMenuDialogFragment().also {
            // The listener is set before show so the dialog can call back as soon as an item is
            // chosen.
            it.setPostMenuListener(this)
            val bundle = Bundle()
            bundle.putParcelable("update_user", user)
            bundle.putInt("update_pos", position)
            it.arguments = bundle
            // The dialog gets the user and position as arguments and reports its choice back
            // through onPostMenuItemClick.
            it.show(childFragmentManager, it.tag)
        }
    }

    private fun shareMedia(user: User, repost: Boolean) {
        try {
            val fileList = ArrayList<Uri>()
            // Only files that still exist become share URIs, and each one is built by MediaUtils
            // from the context.
            MediaUtils.MediaHelper.toPathList(user.img)?.let { pathList ->
                pathList.forEach {
                    File(it!!).also { file ->
                        if (file.exists()) {
                            fileList.add(MediaUtils.MediaHelper.getFileUri(context!!, file))
                        }
                    }
                }
            }
            if (fileList.isNotEmpty()) {
                val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                    // The wildcard type allows images and videos to be shared together in one
                    // intent.
                    type = "*/*"
                    putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileList)
                }
                if (repost) {
                    val packageManager = activity!!.packageManager
                    if (isPackageInstalled("com.twitter.android", packageManager)) {
                        // Repost limits the chooser to the Twitter app and grants read access to
                        // the attached URIs.
                        shareIntent.setPackage("com.twitter.android")
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(
                            Intent.createChooser(
                                shareIntent,
                                getString(R.string.lbl_share_app)
                            )
                        )
                    } else {
                        AppLogger.showSnackbar(
                            view!!,
                            getString(R.string.lbl_twitter_not_install)
                        )
                    }
                } else {
                    // The caption joins the post text and URL with a blank line, so "Hi" and "u"
                    // become "Hi\n\nu".
                    shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        user.text + "\n\n" + user.requestUrl
                    )
                    startActivity(
                        Intent.createChooser(
                            shareIntent,
                            getString(R.string.lbl_share_app)
                        )
                    )
                }
            } else {
                // This snackbar is shown when none of the media files exist on disk.
                AppLogger.showSnackbar(view!!, getString(R.string.lbl_file_not_exit))
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message!!)
        }
    }
    //endregion
}

/*
 * Drives the home screen: a pasted link is checked, handed to the shared view model of
 * MainActivity for lookup and download, and the result is shown as one video card with a progress
 * ring, alongside a native ad. Paste, download and play actions enter through click listeners set
 * in initViews. requestDownload checks network, link form and permission before calling
 * getTwitterDetails, and the public methods showVideoInfo, updateProgress and enableDownloadButton
 * carry results back into the view. Download state (currentURL, currentTweet, isDownload,
 * progressValue) lives in the activity's view model and is re-read in initViews to restore the
 * card. Results from permission prompts and the player arrive under request codes 1001, 1004 and
 * 2002.
 */
package com.zenberio.twitterdownloader.fragment

import android.app.Activity.RESULT_OK
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.zenberio.base.BaseActivity
import com.zenberio.base.BaseFragment
import com.zenberio.data.models.User
import com.zenberio.twitterdownloader.R
import com.zenberio.twitterdownloader.activity.MainActivity
import com.zenberio.twitterdownloader.activity.VideoPlayerActivity
import app.db.dao.UserDao
import com.zenberio.mvp.view.MvpView
import com.zenberio.presenter.VideoPlayerPresenter
import com.zenberio.twitterdownloader.databinding.FragmentHomeBinding
import com.zenberio.utils.AppLogger
import com.zenberio.utils.MediaUtils
import com.zenberio.utils.Preferences
import c.f.a.a.a.c0.w
import java.io.File
import java.util.regex.Pattern
import javax.inject.Inject

/**
 * The presenter comes from createPresenter, and the toolbar listener contract is met by
 * onHelpClick, which opens the how-to dialog.
 */
class HomeFragment : BaseFragment<VideoPlayerPresenter>(), MvpView,
    BaseActivity.ToolbarListener {
    private lateinit var binding: FragmentHomeBinding
    /**
     * Prefix for debug logs and for the error strings sent to mainViewModel.logError.
     */
    private val TAG = HomeFragment::class.java.simpleName

    @Inject
    lateinit var prefs: Preferences

    @Inject
    lateinit var userDao: UserDao


    private lateinit var clipBoard: ClipboardManager
    /**
     * Resolved on every access by casting the host, so it only works while the fragment is
     * attached to a MainActivity; any other host throws ClassCastException.
     */
    private val mainViewModel get() = (activity as MainActivity).viewModel

    private fun isTwitterUrl(url: String): Boolean {
        val p = Pattern.compile("https://twitter.com/")
        val m = p.matcher(url)
        return m.find()
    }

    /**
     * Writing the URL into the field first matters because the permission callbacks re-read the
     * field, so a retry after granting uses this same URL; this path skips startDownload's storage
     * and duplicate checks.
     */
    fun fillUrlAndDownload(url: String) {
        AppLogger.logDebug(TAG, url)
        binding.etTwitterUrl.text = Editable.Factory.getInstance().newEditable(url)
        requestDownload(url)
    }

    /**
     * Checks run in a fixed order: free space below 50 stops everything, then an empty field, then
     * the duplicate test, and only after that requestDownload.
     */
    private fun startDownload() {
        if (MediaUtils.MediaHelper.freeSpace() < 50) {
            val messageNoSpace = getString(R.string.lbl_space_not)
            AppLogger.showSnackbar(this.view!!, messageNoSpace)
        } else {
            val textCount = AppLogger.getEditableText(binding.etTwitterUrl).length
            if (textCount == 0) {
                val messageError = getString(R.string.lbl_twitter_link_error)
                AppLogger.showSnackbar(this.view!!, messageError)
            } else {
                if (mainViewModel.currentURL.isNotEmpty() && mainViewModel.isDownload.get()) {
                    if (mainViewModel.currentURL.contains(binding.etTwitterUrl.text.toString())) {
                        val alreadyDownload = getString(R.string.lbl_already_download)
                        AppLogger.showSnackbar(this.view!!, alreadyDownload)
                    } else {
                        // Clearing isDownload before the new request lets showVideoInfo start
                        // downloading the fresh result instead of only showing the play icon.
                        mainViewModel.setIsDownload(false)
                        AppLogger.hideKeyboard(activity!!)
                        requestDownload(binding.etTwitterUrl.text.toString())

                    }
                } else {
                    mainViewModel.setIsDownload(false)
                    AppLogger.hideKeyboard(activity!!)
                    requestDownload(binding.etTwitterUrl.text.toString())
                }
            }

        }
    }

    /**
     * Acts only when a tweet is held and marked downloaded; the database row is looked up by the
     * string form of currentTweet.C.
     */
    private fun openSavedVideo() {
        if (mainViewModel.currentTweet != null && mainViewModel.isDownload.get()) {
            val user = userDao.getUserById(mainViewModel.currentTweet?.C.toString())
            if (user != null && MediaUtils.MediaHelper.isDownloaded(user)) {
                val intent = Intent(activity!!, VideoPlayerActivity::class.java)
                intent.putExtra("video_url", user)
                intent.putExtra("update_pos", -1)
                // Request code 2002 is matched in onActivityResult, where a user sent back by the
                // player gets deleted.
                startActivityForResult(intent, 2002)
                AppLogger.showInterstitialAd(activity!!)

            } else {
                // With no stored row or no files, the view-model state is cleared so the card no
                // longer points at a missing download.
                mainViewModel.setTwitterData(null)
                mainViewModel.setIsDownload(false)
                setLoading(false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupToolbar()
    }

    private fun initViews() {
        // inflater has to be assigned before loadNativeAd runs at the end of this method, because
        // loadNativeAd only builds an ad once inflater is initialized.
        clipBoard = context!!.getSystemService(Context.CLIPBOARD_SERVICE)
                as ClipboardManager
        inflater = activity!!.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        setLoading(false)
        if (mainViewModel.currentTweet != null) {
            val user = userDao.getUserById(mainViewModel.currentTweet?.C.toString())

            // && binds tighter than ||, so the card is restored either when a downloaded row
            // exists or when progress sits strictly between the ends; with progressValue 42.0 it
            // shows even with no row.
            if (user != null && MediaUtils.MediaHelper.isDownloaded(user) ||
                mainViewModel.progressValue != 100.0 && mainViewModel.progressValue != 0.0
            ) {
                showVideoInfo(mainViewModel.currentTweet!!)

            } else {
                setLoading(false)
                mainViewModel.setTwitterData(null)
                mainViewModel.setIsDownload(false)
            }
        }


        // With false, a clipboard value silently prefills the field and no "no content" message
        // appears.
        loadCopiedText(false)
        // On first launch the flag is stored as true and binding.firstTime becomes false; every
        // later launch sets binding.firstTime to true.
        if (!prefs.getBoolean("firstTimeApp", false)) {
            prefs.putBoolean("firstTimeApp", true)
            binding.firstTime = false
        } else {
            binding.firstTime = true
        }
        binding.btnPaste.setOnClickListener {
            loadCopiedText(true)
        }
        binding.btnDownload.setOnClickListener {
            startDownload()
        }
        binding.itemVideoList.btnPlay.setOnClickListener {
            openSavedVideo()
        }
        loadNativeAd()
    }

    /**
     * The host must be a BaseActivity; this fragment is passed as the navigation icon listener
     * before the toolbar, drawer and banner are set up.
     */
    private fun setupToolbar() {
        val activity = this.activity as BaseActivity<*>
        activity.setToolbarTitle(R.string.app_name, null)
        activity.setNavigationIcon(R.drawable.ic_menu, this)
        activity.initToolbar()
        activity.initDrawer()
        activity.initBanner()

    }


    /**
     * The checks go network, then link form, then permission. A missing permission only triggers
     * the prompt, and the download is retried from the 1001 or 1004 callback using the field's
     * text.
     */
    private fun requestDownload(url: String) {
        val activity = this.activity as BaseActivity<*>

        val hasPermission = activity.hasPermission()

        if (!AppLogger.isNetworkAvailable(context!!)) {
            val noInternet = getString(R.string.msg_no_internet)
            AppLogger.showSnackbar(this.view!!, noInternet)
        } else if (!isTwitterUrl(url)) {
            val invalidTwitter = getString(R.string.lbl_twitter_link)
            AppLogger.showSnackbar(this.view!!, invalidTwitter)
        } else if (!hasPermission) activity.requestPermission()
        else {
            // The button stays dimmed and the progress ring visible until updateProgress reaches
            // 100 or enableDownloadButton is called.
            setDownloadButtonEnabled(false)
            setVideoItemLoading(false)
            mainViewModel.getTwitterDetails(url)
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        AppLogger.logDebug(TAG, "onRequestPermissionsResult")
        when (requestCode) {
            // Re-reads the permission instead of trusting grantResults, then retries with whatever
            // text the field holds now.
            1001 -> {

                val activity = this.activity as BaseActivity<*>

                val hasPermission = activity.hasPermission()
                if (hasPermission) {
                    requestDownload(binding.etTwitterUrl.text.toString())
                } else activity.onPermissionDenied()
            }


        }
    }

    /**
     * isLoad true means the user pressed paste, so empty results show a message; false runs
     * quietly at startup. Only the clip's first item is read, and any exception shows the
     * no-content message even in quiet mode.
     */
    private fun loadCopiedText(isLoad: Boolean) {
        AppLogger.hideKeyboard(activity!!)
        try {
            if (::clipBoard.isInitialized) {
                val primaryClip = clipBoard.primaryClip
                if (primaryClip == null && isLoad) {
                    val noData = getString(R.string.lbl_no_content)
                    AppLogger.showSnackbar(this.view!!, noData)
                    return
                }
                if (primaryClip != null) {
                    // A clip with no item at index 0 returns without changing the field.
                    val item = primaryClip.getItemAt(0) ?: return
                    val copyData = item.text.toString()
                    if (copyData.isNotEmpty()) binding.etTwitterUrl.setText("" + copyData)
                    else if (isLoad) {
                        val messageError = getString(R.string.lbl_no_content)
                        AppLogger.showSnackbar(this.view!!, messageError)
                    }
                }
            }
        } catch (e: Exception) {
            mainViewModel.logError(TAG + "getCopyTextData" + e.message!!)
            val noData = getString(R.string.lbl_no_content)
            AppLogger.showSnackbar(this.view!!, noData)
        }
    }


    private fun setLoading(isLoading: Boolean) {
        binding.loading = isLoading
    }

    /**
     * binding is created here, so every method that touches binding is only usable after this has
     * run.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false)
        return binding.root
    }

    /**
     * Completion is detected by exact equality with 100.0; that is also when the play icon comes
     * back, the button is re-enabled and a new ad is requested.
     */
    fun updateProgress(progress: Double) {
        binding.itemVideoList.progressDownload.maxProgress = 100.0
        binding.itemVideoList.progressDownload.setCurrentProgress(progress)
        binding.itemVideoList.progressDownload.setShouldDrawDot(false)


        if (progress == 100.0) {
            setVideoItemLoading(true)
            setDownloadButtonEnabled(true)
            loadNativeAd()
        } else {
            setVideoItemLoading(false)
            setDownloadButtonEnabled(false)
        }
    }

    /**
     * Proceeds only when twitter.y.d is non-empty; otherwise the button is re-enabled and an
     * empty-data message is shown.
     */
    fun showVideoInfo(twitter: w?) {

        if (twitter?.y?.d != null && twitter.y?.d?.size!! > 0) {

            setLoading(true)
            binding.itemVideoList.tvTitle.text = twitter.X?.b0
            if (!twitter.U.isNullOrEmpty()) {
                binding.itemVideoList.tvDesc.text = twitter.U
            }

            // The avatar and thumbnail loads fall back to the same user-circle placeholder.
            Glide.with(context!!)
                .load(twitter.X?.U)
                .placeholder(R.drawable.ic_user_circle)
                .into(binding.itemVideoList.imgIcon)

            val thumbUrl = twitter.y?.d
            if (thumbUrl != null && thumbUrl.size > 0) {

                Glide.with(context!!)
                    .load(thumbUrl[0].C)
                    .placeholder(R.drawable.ic_user_circle)
                    .into(binding.itemVideoList.imgThumbnail)
            }
            // A download starts only when isDownload is false and progressValue is exactly 0 or
            // 100, so a card restored mid-way (say at 42.0) is shown without starting a second
            // download.
            if (!mainViewModel.isDownload.get()) {
                if (!mainViewModel.isDownload.get() && (mainViewModel.progressValue == 100.0 || mainViewModel.progressValue == 0.0))
                    mainViewModel.downloadVideoFiles(
                        twitter.y?.d!!
                    )
            } else {
                // Already downloaded, so the play icon replaces the progress ring.
                setVideoItemLoading(true)
            }
            // The first element's G decides which icon the play view shows; the !! throws if it is
            // null.
            setThumbnail(twitter.y?.d?.get(0)?.G!!)

        } else {
            enableDownloadButton()
            val dataEmpty = getString(R.string.lbl_empty_data)
            AppLogger.showSnackbar(this.view!!, dataEmpty)
        }
    }

    /**
     * true shows the play icon and hides the progress ring; false does the reverse, so exactly one
     * of the two is visible.
     */
    private fun setVideoItemLoading(isLoading: Boolean) {
        if (isLoading) {
            binding.itemVideoList.ivPlay.visibility = View.VISIBLE
            binding.itemVideoList.progressDownload.visibility = View.GONE
        } else {
            binding.itemVideoList.ivPlay.visibility = View.GONE
            binding.itemVideoList.progressDownload.visibility = View.VISIBLE
        }

    }

    private fun setThumbnail(type: String) {
        // "animated_gif" and "photo" get the image icon; any other value, including an unknown
        // one, gets the play icon.
        when (type) {
            "animated_gif", "photo" -> {
                binding.itemVideoList.ivPlay.setImageDrawable(
                    ContextCompat.getDrawable(
                        context!!,
                        R.drawable.ic_image_thum
                    )
                )
            }

            else -> {
                binding.itemVideoList.ivPlay.setImageDrawable(
                    ContextCompat.getDrawable(
                        context!!,
                        R.drawable.ic_play_circle
                    )
                )
            }
        }

    }

    /**
     * Also clears the loading flag, which makes it the reset used after an empty lookup result.
     */
    fun enableDownloadButton() {
        setDownloadButtonEnabled(true)
        setLoading(false)
    }

    private fun setDownloadButtonEnabled(enabled: Boolean) {

        if (enabled) {
            binding.btnDownload.isEnabled = true
            binding.btnDownload.alpha = 1.0f
        } else {
            binding.btnDownload.isEnabled = false
            // The button is dimmed to 0.3 alpha as well as disabled, so the locked state is
            // visible.
            binding.btnDownload.alpha = 0.3f
        }

    }

    private fun showHowToDialog() {
        val dialogFragment = HowToInfoDialogFragment()
        dialogFragment.show(childFragmentManager, dialogFragment.tag)
    }

    override fun onHelpClick() {
        showHowToDialog()
    }

    /**
     * The database row goes first and the files after it. If delete() throws, no file is
     * removed. A path that no longer exists is skipped.
     */
    private fun deleteUserData(user: User) {
        try {
            userDao.delete(user)
            setLoading(false)
            // Clearing the view-model state stops openSavedVideo and initViews from offering the
            // deleted item again.
            mainViewModel.setTwitterData(null)
            mainViewModel.setIsDownload(false)
            // A null path list means the row is removed but no file is touched; each listed path
            // is required to be non-null.
            val imagePaths = MediaUtils.MediaHelper.toPathList(user.img)
            if (imagePaths != null) {
                for (path in imagePaths) {
                    val removeFile = File(path!!)
                    if (removeFile.exists()) {
                        removeFile.delete()
                    }
                }
            }
        } catch (e: Exception) {
            mainViewModel.logError(TAG + "deleteUserData" + e.message!!)
            Log.e(TAG, e.message!!)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLogger.logDebug(TAG, "onActivityResult")
        when (requestCode) {
            // Same retry as the 1001 branch, but for the permission state seen after returning
            // from another activity.
            1004 -> {
                val activity = this.activity as BaseActivity<*>
                if (activity.hasPermission())
                    requestDownload(binding.etTwitterUrl.text.toString())
                else activity.onPermissionDenied()
            }

            2002 -> {
                if (resultCode == RESULT_OK && data != null) {
                    // An OK result with data must carry "back_update_user", or the !! throws.
                    val user: User = data.getParcelableExtra("back_update_user")!!
                    deleteUserData(user)
                }
            }
        }
    }

    /**
     * The presenter is built from the application context, so it does not hold onto this
     * fragment's activity.
     */
    public override fun createPresenter(): VideoPlayerPresenter {
        return VideoPlayerPresenter(
            requireActivity().application
        )
    }


    override fun onDestroy() {
        // Releases the last shown ad before the fragment goes away.
        currentNativeAd?.destroy()
        super.onDestroy()
    }

    /**
     * Only one native ad is held at a time; populateNativeAd destroys the previous one before
     * storing the new one.
     */
    private var currentNativeAd: UnifiedNativeAd? = null
    /**
     * Assigned in initViews from the system service and used to inflate ad views outside
     * onCreateView.
     */
    private lateinit var inflater: LayoutInflater


    /**
     * Every asset view is registered on adView before setNativeAd, so the SDK can track the views
     * that are filled below.
     */
    private fun populateNativeAd(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        currentNativeAd?.destroy()
        currentNativeAd = nativeAd
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
        (adView.headlineView as TextView).text = nativeAd.headline
        adView.mediaView.setMediaContent(nativeAd.mediaContent)

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView
                .callToActionView as Button).text = nativeAd.callToAction
        }
        // A missing icon uses GONE and frees its space, while the other missing assets use
        // INVISIBLE and keep their space in the layout.
        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon.drawable
            )
            adView.iconView.visibility = View.VISIBLE
        }
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd)

        // Video ads get an empty callbacks object, so playback events are received but ignored.
        val vc: VideoController = nativeAd.videoController
        if (vc.hasVideoContent()) {
            vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {}
        }
    }


    /**
     * A stored "showAds" of 0 turns ads off, and the default is 1. Each successful load replaces
     * whatever adLayout shows, so the calls from initViews and from each finished download always
     * show the newest ad. Exceptions are only logged.
     */
    private fun loadNativeAd() {

        try {
            val showAds = prefs.getInt("showAds", 1)
            if (showAds == 0) return

            if (::inflater.isInitialized) {
                val builder: AdLoader.Builder = AdLoader.Builder(
                    activity!!,
                    "ca-app-pub-0000000000000000/0000000000"
                )
                // Each delivered ad gets a freshly inflated view with no parent, which is then
                // swapped into adLayout.
                builder.forUnifiedNativeAd { nativeAd ->

                    val adView = inflater.inflate(R.layout.ad_unified, null) as UnifiedNativeAdView

                    populateNativeAd(nativeAd, adView)
                    binding.adLayout.removeAllViews()
                    binding.adLayout.addView(adView)
                }

                builder.withAdListener(object : AdListener() {})
                builder.build().loadAd(
                    AdRequest.Builder().build()
                )
            } else loadNativeAd()
        } catch (e: Exception) {
            Log.e(TAG, e.message.toString())
        }

    }


}

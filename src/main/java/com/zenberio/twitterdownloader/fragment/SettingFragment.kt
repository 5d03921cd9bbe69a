/*
 * Shows the settings screen: it inflates a data-bound layout, wires seven text rows to one click
 * handler, fills in the version label and a partly coloured download-location label, and
 * configures the host activity's toolbar. onClick routes each row by view id to a helper that
 * opens a web page, store page or share chooser, shows a how-to dialog, or navigates to the
 * comment screen. The binding is set in onCreateView and must exist before onViewCreated runs
 * bindViews and setupToolbar. The fragment also serves as the activity's back listener, so a tap
 * on the toolbar back icon reaches navigateBack.
 */
package com.zenberio.twitterdownloader.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.findNavController
import com.zenberio.base.BaseActivity
import com.zenberio.base.BaseFragment
import com.zenberio.twitterdownloader.R
import com.zenberio.twitterdownloader.activity.WebViewActivity
import com.zenberio.twitterdownloader.databinding.FragmentSettingBinding
import com.zenberio.mvp.view.SettingView
import com.zenberio.presenter.VideoPlayerPresenter
import com.zenberio.utils.AppLogger
import com.zenberio.utils.Preferences
import javax.inject.Inject

/**
 * Implements BaseActivityListener so setupToolbar can register this fragment as the receiver of
 * the back icon tap.
 */
class SettingFragment : BaseFragment<VideoPlayerPresenter>(), SettingView,
    View.OnClickListener, BaseActivity.BaseActivityListener {

    private val TAG = javaClass.simpleName
    @Inject lateinit var prefs: Preferences
    /**
     * Assigned only in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentSettingBinding

    override fun createPresenter(): VideoPlayerPresenter {
        return VideoPlayerPresenter(requireActivity().application)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_setting, container, false)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        setupToolbar()
    }

    private fun bindViews() {
        binding.tvMoreApp.setOnClickListener(this)
        binding.tvHow.setOnClickListener(this)
        binding.tvContactUs.setOnClickListener(this)
        binding.tvTerms.setOnClickListener(this)
        binding.tvRateApp.setOnClickListener(this)
        binding.tvPrivacyPolicy.setOnClickListener(this)
        binding.tvShareApp.setOnClickListener(this)

        // The app version fills the format argument of lbl_version.
        binding.tvVersion.text = getString(R.string.lbl_version, AppLogger.getAppVersion(context!!))

        val str = getString(R.string.lbl_download_location)
        // The span covers characters 19 up to but not including 36, so the label string must be at
        // least 36 characters long or setSpan throws; EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge uncoloured.
        val spannable: Spannable = SpannableString(str)
        // Highlight the folder path part of the label
        spannable.setSpan(ForegroundColorSpan(
            ContextCompat.getColor(
                context!!, R.color.gray_6)), 19, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvDownloadLocation.text = spannable
    }

    /**
     * Each cast requires the host activity to be a BaseActivity, otherwise a ClassCastException is
     * thrown.
     */
    private fun setupToolbar() {
        (activity as BaseActivity<*>).setBackIcon(R.drawable.ic_back, this)
        (activity as BaseActivity<*>).setToolbarTitle(R.string.settings)
        (activity as BaseActivity<*>).showToolbar()
        (activity as BaseActivity<*>).showBackButton()
        (activity as BaseActivity<*>).hideSearch()
    }

    private fun openUrl(url: String) {
        val i = Intent(context, WebViewActivity::class.java).apply {
            // The web view activity must read the URL under this same "term_url" key.
            putExtra("term_url", url)
        }
        startActivity(i)
        // The interstitial ad is requested right after the web view activity is launched, on every
        // opened link.
        AppLogger.showInterstitialAd(activity!!)
    }

    private fun openMoreApps() {
        // The catch covers launch failures such as no installed app handling the VIEW intent,
        // which are only logged.
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")
            }
            startActivity(intent)

        } catch (e: Exception) {
            Log.e(TAG, "openMoreAppUrl")
        }
    }

    private fun rateApp() {
        try {
            // The store link is built from the running package name, so it always points at this
            // app's own listing.
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=${activity!!.packageName}")
            val rateAppIntent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(rateAppIntent)
        } catch (e: Exception) {
            Log.e(TAG, e.message!!)
        }
    }

    private fun shareApp() {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                val shareMessage = "https://play.google.com/store/apps/details?id=${activity!!.packageName}"
                putExtra(Intent.EXTRA_TEXT, shareMessage)
            }
            // Wrapping in a chooser makes the user pick a target app on each share.
            startActivity(Intent.createChooser(shareIntent, getString(R.string.lbl_share_app)))

        } catch (e: Exception) {
            AppLogger.log(TAG, "shareApp")
        }
    }

    private fun showHowTo() {
        val dialog = HowToInfoDialogFragment()
        // Using childFragmentManager ties the dialog's lifetime to this fragment.
        dialog.show(childFragmentManager, dialog.tag)
    }

    override fun onClick(v: View?) {
        // Views whose id matches no branch are ignored.
        when (v!!.id) {
            R.id.tvMoreApp -> {
                openMoreApps()
            }
            R.id.tvHow -> {
                showHowTo()
            }
            R.id.tvContactUs -> {
                // CommentFragment sets its own title and does not read the "qus_title" argument.
                val bundle = Bundle()
                bundle.putString("qus_title", getString(R.string.contact_us))
                findNavController().navigate(
                    R.id.actionSettingFragmentToCommentFragment, bundle
                )
            }
            R.id.tvTerms -> {
                openUrl("https://legal.example/bookmarkterm.html")
            }
            R.id.tvRateApp -> {
                rateApp()
            }
            R.id.tvPrivacyPolicy -> {
                openUrl("https://legal.example/bookmarkprivacy.html")
            }
            R.id.tvShareApp -> {
                shareApp()
            }
        }
    }

    /**
     * Called by the activity when the toolbar back icon is tapped; the null check skips the call
     * once the fragment is detached.
     */
    override fun navigateBack() {
        if (activity != null) {
            activity?.onBackPressed()
        }
    }

}

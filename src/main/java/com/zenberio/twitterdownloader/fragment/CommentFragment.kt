/*
 * Fragment for a contact screen that inflates a data-bound layout, hands its CommentsViewModel to
 * that layout and sets up the host activity's toolbar. The binding must exist from onCreateView
 * before onViewCreated uses it. onViewCreated then wires four clickable text views and observes
 * the view model. The submit action reads four input fields and passes them to the view model. The
 * view model's message and success LiveData drive snackbars, and on success the fragment closes
 * itself. The other actions leave the app to open web pages or an email composer.
 */
package com.zenberio.twitterdownloader.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.zenberio.core.callback.NavigationCallback
import com.zenberio.twitterdownloader.databinding.FragmentCommentBinding
import com.zenberio.utils.AppLogger
import com.zenberio.utils.Preferences
import com.zenberio.viewmodels.CommentsViewModel
import com.zenberio.base.BaseActivity
import com.zenberio.base.BaseFragment
import com.zenberio.twitterdownloader.BR
import com.zenberio.twitterdownloader.R
import javax.inject.Inject

class CommentFragment : BaseFragment<CommentsViewModel>(), View.OnClickListener,
    NavigationCallback, BaseActivity.BaseActivityListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var prefs: Preferences

    /**
     * Created lazily through the injected factory, so the factory must be injected before the
     * first access from getViewModel or onViewCreated.
     */
    private val commentsViewModel: CommentsViewModel by viewModels { viewModelFactory }

    /**
     * Assigned in onCreateView, and any access before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentCommentBinding
    private val TAG = this::class.java.simpleName

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_comment, container, false)
        return binding.root
    }

    override fun getViewModel(): CommentsViewModel {
        return commentsViewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Exposes the view model to the layout under the BR.viewModel variable so bindings in
        // fragment_comment can reference it.
        binding.setVariable(BR.viewModel, commentsViewModel)
        setupClickListeners()
        setupToolbar()
    }

    private fun setupClickListeners() {
        binding.tvComment.setOnClickListener(this)
        binding.tvFace.setOnClickListener(this)
        binding.tvMail.setOnClickListener(this)
        binding.tvTwi.setOnClickListener(this)
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
        // are registered again for each new view.
        observeViewModel()
    }

    private fun setupToolbar() {
        (activity as BaseActivity<*>).apply {
            setBackIcon(R.drawable.ic_back, this@CommentFragment)
            setToolbarTitle(R.string.contact_us)
            showToolbar()
            refreshToolbarMenu()
            resetToolbarState()
        }
    }

    private fun sendEmail() {
        val TO = arrayOf("support@mail.example")
        // ACTION_SENDTO with mailto data limits the chooser to email apps. Recipient, subject (the
        // app name) and body go as extras.
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.parse("mailto:")
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO)
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Email message goes here:")

        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."))
            AppLogger.log(TAG, "Finished sending email...")
        } catch (ex: ActivityNotFoundException) {
            // If no activity can handle the chooser, a web mail page is opened in a browser
            // instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://mail.google.com/")))
            AppLogger.log(TAG, "ActivityNotFoundException ${ex.message}")
        }
    }

    private fun observeViewModel() {
        commentsViewModel.messageLiveData
            .observe(viewLifecycleOwner) {
                view!!.let { vw -> AppLogger.showSnackbar(vw, getString(it.msg)) }
            }
        commentsViewModel.successLiveData
            .observe(viewLifecycleOwner) {
                view!!.let { vw -> AppLogger.showSnackbar(vw, getString(R.string.thank_you_comments)) }
                // After the thank-you snackbar, the fragment closes itself by triggering the
                // activity's back handling.
                activity!!.onBackPressed()
            }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.tvComment -> {
                val name = binding.etName.inputText()
                val email = binding.etEmail.inputText()
                val address = binding.etAddress.inputText()
                val comment = binding.etCommentBox.inputText()
                // Validation and sending are left to the view model, and results return through
                // the LiveData observed in observeViewModel.
                commentsViewModel.submitComment(name, email, address, comment)
            }
            R.id.tvFace -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampledeveloper"))
                startActivity(intent)
            }
            R.id.tvMail -> { sendEmail() }
            R.id.tvTwi -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampledeveloper"))
                startActivity(intent)
            }
        }
    }

    override fun navigateBack() {
        // Back navigation is delegated to the host activity's back handling.
        activity!!.onBackPressed()
    }
}

/*
 * Shows the post actions as a dialog and hands each tap to the PostMenuListener set by the host,
 * with the User and list position taken from the fragment arguments. The listener and the
 * arguments must be in place before a tap; any tap dismisses the dialog, even when no user was
 * passed.
 */
package com.zenberio.twitterdownloader.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zenberio.core.PostListeners
import com.zenberio.data.models.User
import com.zenberio.twitterdownloader.R

class PostMenuDialogFragment : DialogFragment(), View.OnClickListener {

    private var listener: PostMenuListener? = null

    fun setPostMenuListener(l: PostMenuListener) {
        listener = l
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_post_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listOf(R.id.tvShare, R.id.tvRepost, R.id.tvCopyUrl, R.id.tvCopyTag, R.id.tvTwitter, R.id.tvDelete)
            .forEach { view.findViewById<View>(it)?.setOnClickListener(this) }
    }

    override fun onClick(v: View) {
        val user = arguments?.getParcelable<User>("update_user")
        // The clicked view tells the listener which action was chosen; a missing position arrives
        // as -1.
        if (user != null) listener?.onPostMenuItemClick(user, v, arguments!!.getInt("update_pos", -1))
        dismiss()
    }

    interface PostMenuListener : PostListeners.MenuListener<User>
}

/*
 * Binding for the comment form that finds its text fields and contact views once and holds one
 * variable, the CommentsViewModel. That variable can be set directly or through setVariable with
 * BR.viewModel.
 */
package com.zenberio.twitterdownloader.databinding

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.zenberio.twitterdownloader.BR
import com.zenberio.twitterdownloader.R
import com.zenberio.viewmodels.CommentsViewModel

class FragmentCommentBinding(bindingComponent: DataBindingComponent?, root: View) : BaseBinding(bindingComponent, root) {
    val etName: EditText = root.findViewById(R.id.etName)!!
    val etEmail: EditText = root.findViewById(R.id.etEmail)!!
    val etAddress: EditText = root.findViewById(R.id.etAddress)!!
    val etCommentBox: EditText = root.findViewById(R.id.etCommentBox)!!
    val tvComment: TextView = root.findViewById(R.id.tvComment)!!
    val tvFace: TextView = root.findViewById(R.id.tvFace)!!
    val tvTwi: TextView = root.findViewById(R.id.tvTwi)!!
    val tvMail: TextView = root.findViewById(R.id.tvMail)!!

    /**
     * Every set, even to the same value, notifies BR.viewModel and queues a rebind.
     */
    var viewModel: CommentsViewModel? = null
        set(value) { field = value; changed(BR.viewModel) }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        // Any other id is refused with false; a value that is not a CommentsViewModel makes the
        // cast throw.
        if (variableId != BR.viewModel) return false
        viewModel = value as CommentsViewModel?
        return true
    }
}

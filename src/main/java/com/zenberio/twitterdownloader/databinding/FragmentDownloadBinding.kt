/*
 * Binding for the download list screen. Two flags decide which views show, and each set queues a
 * rebind that applies both flags together.
 */
package com.zenberio.twitterdownloader.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.zenberio.twitterdownloader.BR
import com.zenberio.twitterdownloader.R

class FragmentDownloadBinding(bindingComponent: DataBindingComponent?, root: View) : BaseBinding(bindingComponent, root) {
    val selectionBar: View = root.findViewById(R.id.selectionBar)!!
    val ivCancel: ImageView = root.findViewById(R.id.ivCancel)!!
    val ivToolbarInnerRight: ImageView = root.findViewById(R.id.ivToolbarInnerRight)!!
    val ivDelete: ImageView = root.findViewById(R.id.ivDelete)!!
    val rvUserList: RecyclerView = root.findViewById(R.id.rvUserList)!!
    val tvEmpty: TextView = root.findViewById(R.id.tvEmpty)!!

    var isSelectionMode = false
        set(value) { field = value; changed(BR.isSelectionMode) }
    var isEmptyState = false
        set(value) { field = value; changed(BR.isEmptyState) }

    /**
     * isEmptyState true hides the list and shows tvEmpty, and false does the reverse. The
     * selection bar follows isSelectionMode alone, and hidden views take no space.
     */
    override fun bind() {
        selectionBar.show(isSelectionMode)
        tvEmpty.show(isEmptyState)
        rvUserList.show(!isEmptyState)
    }
}

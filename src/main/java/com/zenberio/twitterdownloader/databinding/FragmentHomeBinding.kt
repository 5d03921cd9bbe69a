/*
 * Binding for the home screen that finds the link field, buttons, how-to text and ad container. It
 * wraps the itemVideoList view in its own ItemVideoListBinding, and the loading and firstTime
 * flags each queue a rebind.
 */
package com.zenberio.twitterdownloader.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.zenberio.twitterdownloader.BR
import com.zenberio.twitterdownloader.R

class FragmentHomeBinding(bindingComponent: DataBindingComponent?, root: View) : BaseBinding(bindingComponent, root) {
    val etTwitterUrl: EditText = root.findViewById(R.id.etTwitterUrl)!!
    val btnPaste: Button = root.findViewById(R.id.btnPaste)!!
    val btnDownload: Button = root.findViewById(R.id.btnDownload)!!
    val tvHowTo: TextView = root.findViewById(R.id.tvHowTo)!!
    val adLayout: FrameLayout = root.findViewById(R.id.adLayout)!!
    /**
     * Nested binding built on that view; it throws while being built if the layout lacks
     * itemVideoList.
     */
    val itemVideoList = ItemVideoListBinding(bindingComponent, root.findViewById(R.id.itemVideoList)!!)

    var firstTime = false
        set(value) { field = value; changed(BR.firstTime) }
    var loading = false
        set(value) { field = value; changed(BR.loading) }

    /**
     * With both flags false, as they start, the video item is hidden and the how-to text shows;
     * loading true shows the item, and firstTime true hides the text.
     */
    override fun bind() {
        itemVideoList.root.show(loading)
        tvHowTo.show(!firstTime)
    }
}

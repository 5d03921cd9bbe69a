/*
 * Binding for one post-list row. Its user variable fills the name and text and sets the checkbox
 * from filter. It loads the first media path from img as the thumbnail.
 */
package com.zenberio.twitterdownloader.databinding

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.bumptech.glide.Glide
import com.zenberio.data.models.User
import com.zenberio.twitterdownloader.BR
import com.zenberio.twitterdownloader.R
import com.zenberio.utils.MediaUtils
import java.io.File

class ItemPostListBinding(bindingComponent: DataBindingComponent?, root: View) : BaseBinding(bindingComponent, root) {
    val imgThumbnail: ImageView = root.findViewById(R.id.imgThumbnail)!!
    val tvName: TextView = root.findViewById(R.id.tvName)!!
    val tvText: TextView = root.findViewById(R.id.tvText)!!
    val cbMenu: CheckBox = root.findViewById(R.id.cbMenu)!!
    val ivMore: ImageView = root.findViewById(R.id.ivMore)!!

    var user: User? = null
        set(value) { field = value; changed(BR.user) }

    override fun bind() {
        // Without a user nothing is drawn, so the row keeps its layout defaults.
        val u = user ?: return
        tvName.text = u.userName
        tvText.text = u.text
        // Filter 0 hides the box, 1 shows it unticked, and 2 shows it ticked.
        cbMenu.show(u.filter > 0)
        cbMenu.isChecked = u.filter == 2
        // A null or empty list from toPathList gives a null model, and Glide then shows the
        // placeholder; otherwise the first entry is loaded as a local file.
        val first = MediaUtils.MediaHelper.toPathList(u.img)?.firstOrNull()
        Glide.with(imgThumbnail).load(first?.let { File(it) }).placeholder(R.drawable.ic_image_thum).into(imgThumbnail)
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        // Only BR.user is accepted; a value that is not a User makes the cast throw.
        if (variableId != BR.user) return false
        user = value as User?
        return true
    }
}

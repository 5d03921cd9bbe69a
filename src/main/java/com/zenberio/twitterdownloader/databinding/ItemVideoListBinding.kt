/*
 * Binding for the video result card, built nested inside FragmentHomeBinding. It finds the icon,
 * texts, thumbnail, play controls and circular progress once, throws while being built if one is
 * missing, and binds no variables.
 */
package com.zenberio.twitterdownloader.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator
import com.zenberio.twitterdownloader.R

class ItemVideoListBinding(bindingComponent: DataBindingComponent?, root: View) : BaseBinding(bindingComponent, root) {
    val imgIcon: ImageView = root.findViewById(R.id.imgIcon)!!
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)!!
    val tvDesc: TextView = root.findViewById(R.id.tvDesc)!!
    val imgThumbnail: ImageView = root.findViewById(R.id.imgThumbnail)!!
    val ivPlay: ImageView = root.findViewById(R.id.ivPlay)!!
    val btnPlay: Button = root.findViewById(R.id.btnPlay)!!
    val progressDownload: CircularProgressIndicator = root.findViewById(R.id.progressDownload)!!
}

/*
 * Binding for the video player screen that finds its pager and page indicator once. It throws
 * while being built if either id is missing and binds no variables.
 */
package com.zenberio.twitterdownloader.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.viewpager.widget.ViewPager
import com.zenberio.twitterdownloader.R

class ActivityVideoPlayerBinding(bindingComponent: DataBindingComponent?, root: View) : BaseBinding(bindingComponent, root) {
    val viewPager: ViewPager = root.findViewById(R.id.viewPager)!!
    val pagerIndicator: TextView = root.findViewById(R.id.pagerIndicator)!!
}

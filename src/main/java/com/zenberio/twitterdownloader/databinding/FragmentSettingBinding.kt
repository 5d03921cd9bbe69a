/*
 * Binding for the settings screen that only finds its nine text views once, each with a non-null
 * check. A layout missing any of these ids fails when the binding is built, and no variables are
 * bound.
 */
package com.zenberio.twitterdownloader.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.zenberio.twitterdownloader.R

class FragmentSettingBinding(bindingComponent: DataBindingComponent?, root: View) : BaseBinding(bindingComponent, root) {
    val tvMoreApp: TextView = root.findViewById(R.id.tvMoreApp)!!
    val tvHow: TextView = root.findViewById(R.id.tvHow)!!
    val tvContactUs: TextView = root.findViewById(R.id.tvContactUs)!!
    val tvTerms: TextView = root.findViewById(R.id.tvTerms)!!
    val tvRateApp: TextView = root.findViewById(R.id.tvRateApp)!!
    val tvPrivacyPolicy: TextView = root.findViewById(R.id.tvPrivacyPolicy)!!
    val tvShareApp: TextView = root.findViewById(R.id.tvShareApp)!!
    val tvVersion: TextView = root.findViewById(R.id.tvVersion)!!
    val tvDownloadLocation: TextView = root.findViewById(R.id.tvDownloadLocation)!!
}

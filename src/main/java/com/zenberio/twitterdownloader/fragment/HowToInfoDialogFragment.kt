/*
 * Dialog that inflates the how-to layout without attaching it to the container, as fragment views
 * must be, and closes on its OK button.
 */
package com.zenberio.twitterdownloader.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zenberio.twitterdownloader.R

class HowToInfoDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_how_to, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A layout without btnOk gets no listener, leaving back or an outside tap to close the
        // dialog.
        view.findViewById<View>(R.id.btnOk)?.setOnClickListener { dismiss() }
    }
}

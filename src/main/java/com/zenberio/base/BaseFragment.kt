/*
 * Base for fragments. onAttach injects before super.onAttach, and onCreate stores what
 * createPresenter returns, which getViewModel then gives out. Without an override the presenter
 * stays null.
 */
package com.zenberio.base

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import dagger.android.support.AndroidSupportInjection

abstract class BaseFragment<P : ViewModel> : Fragment() {

    protected var presenter: P? = null

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }

    protected open fun createPresenter(): P? = null

    open fun getViewModel(): P? = presenter
}

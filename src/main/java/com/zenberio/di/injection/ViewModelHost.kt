/*
 * Gives access to a view model; BaseActivity falls back to it when choosing its presenter.
 */
package com.zenberio.di.injection

import androidx.lifecycle.ViewModel

interface ViewModelHost {
    fun getViewModel(): ViewModel
}

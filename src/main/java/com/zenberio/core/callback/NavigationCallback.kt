/*
 * Single callback asking the receiver to go back a step.
 */
package com.zenberio.core.callback

interface NavigationCallback {
    fun navigateBack()
}

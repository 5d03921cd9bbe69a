/*
 * Base for hand-written bindings on ViewDataBinding: a change marks the binding dirty and
 * schedules a rebind, and executeBindings clears the flag before calling bind. Subclass setters
 * call changed, so each set notifies listeners of that id and queues a rebind.
 */
package com.zenberio.twitterdownloader.databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding

/** Common part of the hand-written bindings: a dirty flag; bind() applies the variables to the views. */
abstract class BaseBinding(bindingComponent: DataBindingComponent?, root: View) :
    ViewDataBinding(bindingComponent, root, 0) {
    private var dirty = false

    /**
     * Runs before subclass fields are set. The rebind is only scheduled here, so bind runs later,
     * once the views exist.
     */
    init {
        setRootTag(root)
        invalidateAll()
    }

    protected open fun bind() {}

    protected fun changed(brId: Int) {
        notifyPropertyChanged(brId)
        invalidateAll()
    }

    protected fun View.show(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun hasPendingBindings() = dirty

    override fun executeBindings() {
        dirty = false
        bind()
    }

    /**
     * No variables by default; subclasses with a variable override this and return true for its
     * id.
     */
    override fun setVariable(variableId: Int, value: Any?) = false

    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int) = false
}

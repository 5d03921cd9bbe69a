/*
 * Wraps a data-binding layout as a RecyclerView row and reports clicks and long clicks to two
 * callbacks with the row's adapter position. During construction, listeners go on the root view
 * first, then on every descendant found by walking the view tree.
 */
package com.zenberio.base

import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class BaseBindingViewHolder(var binding: ViewDataBinding, var callListener: ClickCallback,
                            var callLongListener: LongClickCallback) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener, View.OnLongClickListener {
    override fun onClick(v: View?) {
        // The position is read when the click happens, so it reflects where the row is at that
        // moment.
        callListener.onItemClick(v!!, adapterPosition)
    }

    override fun onLongClick(v: View?): Boolean {
        callLongListener.onItemLongClick(v!!, adapterPosition)
        // Returning true consumes the long press, so no ordinary click follows it.
        return true
    }
    init{
        binding.root.setOnClickListener(this)
        binding.root.setOnLongClickListener(this)
        initListeners(this)
    }
    private fun initListeners(bindingViewHolder: BaseBindingViewHolder) {
        val view = bindingViewHolder.binding.root
        if (view is ViewGroup) {
            attachChildListeners(view, view)
        }
    }

    // Thêm sự kiện nếu trong view (item) có viewgroup
    private fun attachChildListeners(viewGroup: ViewGroup, targetView: View) {
        val count = viewGroup.childCount
        for (i in 0 until count) {
            // Nested groups are handled before their own listener is set, so each level of the
            // tree gets handlers.
            if (viewGroup.childCount > 0 && viewGroup.getChildAt(i) is ViewGroup)
                attachChildListeners(viewGroup.getChildAt(i) as ViewGroup, targetView)
            // Setting a click listener makes the child clickable, so taps on it report the child
            // view instead of the root.
            viewGroup.getChildAt(i).setOnClickListener { itemView ->
                callListener.onItemClick(itemView!!, adapterPosition)
            }
            viewGroup.getChildAt(i).setOnLongClickListener {itemView ->
               callLongListener.onItemLongClick(itemView!!, adapterPosition)
                true
            }
        }
    }
    interface ClickCallback {
        fun onItemClick(view: View, position: Int)
    }
    interface LongClickCallback{
        fun onItemLongClick(view: View, position: Int)
    }

}

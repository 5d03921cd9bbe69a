/*
 * RecyclerView adapter for User rows that tracks checkbox selection keyed by adapter position.
 * setItems copies the list and preselects rows whose filter is 2. A checkbox click toggles its
 * position, and removeItem rebuilds the keys to match the shifted positions. Clicks reach the item
 * listener after the selection is updated.
 */
package com.zenberio.twitterdownloader.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.zenberio.base.BaseBindingViewHolder
import com.zenberio.core.PostListeners
import com.zenberio.data.models.User
import com.zenberio.twitterdownloader.R
import com.zenberio.twitterdownloader.databinding.ItemPostListBinding

class PostItemListAdapter : RecyclerView.Adapter<BaseBindingViewHolder>(),
    BaseBindingViewHolder.ClickCallback, BaseBindingViewHolder.LongClickCallback {

    /**
     * Own copy of the list, so later changes to the list passed in do not reach it.
     */
    private var items = ArrayList<User>()
    /**
     * Keys must be valid indices into items, so every change to items has to rebuild this map.
     */
    private val selectedItems = mutableMapOf<Int, User>()
    private var itemListener: PostListeners.ItemListener<User>? = null
    private var menuListener: PostListeners.MenuListener<User>? = null

    /**
     * Example: filters [2, 0, 2] select positions 0 and 2.
     */
    fun setItems(list: List<User>) {
        items = ArrayList(list)
        selectedItems.clear()
        items.forEachIndexed { i, user -> if (user.filter == 2) selectedItems[i] = user }
        notifyDataSetChanged()
    }

    fun setItemListener(listener: PostListeners.ItemListener<User>) {
        itemListener = listener
    }

    fun setMenuListener(listener: PostListeners.MenuListener<User>) {
        menuListener = listener
    }

    /**
     * A copy, so callers cannot change the selection through it.
     */
    fun getSelectedItems(): Map<Int, User> = selectedItems.toMap()

    fun removeItem(position: Int) {
        // An out-of-range position is ignored.
        if (position !in items.indices) return
        val removed = items.removeAt(position)
        // Matching uses data-class equality. Example: items [A, B, C] with {0: A, 2: C}; removing
        // 1 leaves [A, C] with {0: A, 1: C}.
        val kept = selectedItems.values.filter { it != removed }
        selectedItems.clear()
        items.forEachIndexed { i, user -> if (user in kept) selectedItems[i] = user }
        notifyItemRemoved(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        val binding: ItemPostListBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context), R.layout.item_post_list, parent, false
        )
        // The adapter itself is the click and long-click callback for every holder.
        return BaseBindingViewHolder(binding, this, this)
    }

    override fun onBindViewHolder(holder: BaseBindingViewHolder, position: Int) {
        val binding = holder.binding as ItemPostListBinding
        binding.user = items[position]
        // Running bind now lets the next line override the checkbox state that bind took from
        // filter with this adapter's own selection.
        binding.executePendingBindings()
        binding.cbMenu.isChecked = selectedItems.containsKey(position)
    }

    override fun getItemCount() = items.size

    override fun onItemClick(view: View, position: Int) {
        // A position outside the list, such as a stale one, is ignored.
        if (position !in items.indices) return
        val user = items[position]
        // Only a click on cbMenu toggles selection; other views just reach the listener.
        if (view.id == R.id.cbMenu) {
            if (selectedItems.containsKey(position)) selectedItems.remove(position) else selectedItems[position] = user
        }
        // The listener sees the selection already updated for this click.
        itemListener?.onItemClick(view, user, position)
    }

    override fun onItemLongClick(view: View, position: Int) {
        if (position in items.indices) itemListener?.onItemLongClick(view, items[position], position)
    }
}

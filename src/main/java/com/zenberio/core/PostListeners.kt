/*
 * Callbacks for list rows: the click callbacks pass the view, item and position, while the menu
 * callback passes the item first.
 */
package com.zenberio.core

import android.view.View

interface PostListeners {
    interface ItemListener<T> {
        fun onItemClick(layout: View, data: T, position: Int)
        fun onItemLongClick(layout: View, data: T, position: Int)
    }

    interface MenuListener<T> {
        fun onPostMenuItemClick(data: T, view: View, position: Int)
    }
}

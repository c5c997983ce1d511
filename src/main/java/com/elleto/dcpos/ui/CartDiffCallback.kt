package com.elleto.dcpos.ui

import androidx.recyclerview.widget.DiffUtil

import com.elleto.dcpos.api.OrderItem

/**
 * 购物车列表的差异比较回调。
 */
class CartDiffCallback(private val oldList: List<OrderItem>, private val newList: List<OrderItem>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size
    /**
     * Rows match by id alone, so edits animate as changes.
     */
    override fun areItemsTheSame(o: Int, n: Int): Boolean =
        oldList[o].id == newList[n].id
    /**
     * Compare every field a cart row displays, or its edits never redraw.
     */
    override fun areContentsTheSame(o: Int, n: Int): Boolean {
        val a = oldList[o]; val b = newList[n]
        return a.quantity == b.quantity && a.subtotal == b.subtotal &&
               a.name == b.name && a.note == b.note &&
               a.options == b.options && a.ordered == b.ordered
    }
}

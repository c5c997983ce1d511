/*
 * Tells DiffUtil how two cart snapshots differ. Rows are matched by id, and a matched row counts
 * as changed only if one of its displayed fields differs.
 */
package com.elleto.dcpos.ui

import androidx.recyclerview.widget.DiffUtil

import com.elleto.dcpos.api.OrderItem

/**
 * 购物车列表的差异比较回调。
 */
class CartDiffCallback(private val oldList: List<OrderItem>, private val newList: List<OrderItem>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].id == newList[newItemPosition].id
    /**
     * Only these six fields are compared, so a change confined to any other OrderItem field leaves
     * the row unrebound.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]; val newItem = newList[newItemPosition]
        return oldItem.quantity == newItem.quantity && oldItem.subtotal == newItem.subtotal &&
               oldItem.name == newItem.name && oldItem.note == newItem.note &&
               oldItem.options == newItem.options && oldItem.ordered == newItem.ordered
    }
}

package com.elleto.dcpos.ui

import com.elleto.dcpos.api.TableItem

/** 再次执行开台并切换餐台（第三个参数为 true）。 */
class OpenAndSwitchAction(
    private val fragment: OrderFragment,
    private val table: TableItem,
    private val seatNum: Int
) : () -> Unit {
    /**
     * Repeats with the table and seat captured at construction, not current state.
     */
    override fun invoke() {
        fragment.doOpenAndSwitch(table, seatNum, true)
    }
}

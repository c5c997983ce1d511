/*
 * Checks a typed refund amount against the remaining refundable sum, then prompts for a reason and
 * passes both to RefundReasonCallback.
 */
package com.elleto.dcpos.ui

import com.elleto.dcpos.api.OrderDetail

class RefundAmountCallback(
    private val remain: Double,
    private val fragment: OrderFragment,
    private val detail: OrderDetail
) : (String) -> Unit {
    override fun invoke(raw: String) {
        val amt = raw.trim().toDoubleOrNull()
        // Blank, non-numeric, zero and negative input is rejected. The 0.001 slack lets a rounding
        // excess through: with remain 10, an input of 10.0005 passes.
        if (amt == null || amt <= 0 || amt > remain + 0.001) { fragment.toast("请输入 0~${fragment.money(remain)} 之间的金额"); return }
        fragment.prompt("退款原因", "请输入退款原因（必填）") { reason -> RefundReasonCallback(fragment, detail, amt)(reason) }
    }
}

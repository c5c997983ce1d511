/*
 * Trims the typed refund reason and rejects it if blank. Otherwise it shows loading and submits
 * the refund with the amount chosen earlier.
 */
package com.elleto.dcpos.ui

import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.OrderDetail

class RefundReasonCallback(
    private val fragment: OrderFragment,
    private val detail: OrderDetail,
    private val amount: Double?
) : (String) -> Unit {
    override fun invoke(raw: String) {
        val reason = raw.trim()
        if (reason.isEmpty()) { fragment.toast("请填写退款原因"); return }
        fragment.showLoading(true)
        // RefundResultCallback clears the loading state when the reply arrives.
        Api.refundOrder(detail.orderid, amount, reason, RefundResultCallback(fragment, detail))
    }
}
